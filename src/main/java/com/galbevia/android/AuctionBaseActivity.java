/*
 * Gives auction screens a socket built in onCreate from Api.getSocketUrl(), with listeners that
 * route two event names to onAuctionEvent and log connection errors. This class never connects; it
 * disconnects on every pause and also drops all listeners on destroy. When the URL cannot be
 * parsed the socket stays null, and every use here checks for that.
 */
package com.galbevia.android;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;

import com.galbevia.android.network.Api;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;

/**
 * Adds the auction socket to the base activity: "/jfc" and "message" events are passed to
 * onAuctionEvent. The subclass connects the socket and joins its room once it knows the item; the
 * socket is disconnected while the screen is paused and released on destroy.
 */
public abstract class AuctionBaseActivity extends VdbBaseActivity {

    /**
     * Null when the socket URL is malformed, so subclasses must check it before connecting or
     * emitting.
     */
    protected Socket mSocket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // A URISyntaxException is only printed. mSocket then stays null and the screen gets no
            // live events.
            mSocket = IO.socket(Api.getSocketUrl());
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        if (mSocket != null) {
            // Listeners run on the socket's own thread, so subclasses switch to the UI thread
            // before touching views.
            mSocket.on("/jfc", args -> {
                Log.d("socket jfc", args.toString());
                onAuctionEvent("/jfc", args);
            }).on("message", args -> {
                Log.d("socket message", args.toString());
                onAuctionEvent("message", args);
            }).on("connect_error", args -> Log.d("socket connect error", args.toString()));
        }
    }

    /**
     * Receives the event name and the raw payload arguments exactly as the socket delivered them.
     */
    abstract void onAuctionEvent(String event, Object... args);

    /**
     * Sets the layout's toolbar as the action bar with an up arrow and an empty title, tinted with
     * the global colours the auction screens use. The toolbar's action icons are left untouched.
     */
    protected void setUpAuctionDetailToolbar() {
        setToolbarTitle("", false);
        if (mToolbar != null) {
            // mutate() gives this drawable its own state, so the colour filter does not tint other
            // uses of the same resource.
            Drawable home = getResources().getDrawable(R.drawable.ic_navigation_home).mutate();
            home.setColorFilter(mColors.global_main_bg_icon_color, PorterDuff.Mode.SRC_ATOP);
            mToolbar.setNavigationIcon(home);
        }
    }

    protected void setAuctionToolbarTitle(String title) {
        setToolbarTitle(title);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mSocket != null) {
            // Because every pause disconnects, events stop arriving until the subclass connects
            // the socket again.
            mSocket.disconnect();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSocket != null) {
            mSocket.disconnect();
            // off() with no arguments removes every listener after disconnecting, so no listener
            // registered above is kept on the socket after destroy.
            mSocket.off();
        }
    }
}

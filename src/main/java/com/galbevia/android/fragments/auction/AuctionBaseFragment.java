/*
 * Base for auction fragments that keeps a Socket.IO connection to Api.getSocketUrl() alive while
 * the fragment is resumed. The socket is built and its listeners registered on attach, connected
 * in onResume, disconnected in onPause and torn down on detach. On each connect it joins the room
 * named by socketRoomName. "/jfc" and "message" events are passed to onAuctionEvent for subclasses
 * to handle, and the other listeners only log.
 */
package com.galbevia.android.fragments.auction;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galbevia.android.fragments.VdbBaseFragment;
import com.galbevia.android.network.Api;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;

public abstract class AuctionBaseFragment extends VdbBaseFragment {
    /**
     * Room to join; subclasses must set it before onResume connects, as an empty or null name
     * skips the join.
     */
    String socketRoomName;
    Socket mSocket;

    public AuctionBaseFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // If the URL does not parse, mSocket stays null and every later socket step is
            // skipped.
            mSocket = IO.socket(Api.getSocketUrl());
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        if (mSocket != null) {
            mSocket.on("connect", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.d("socket connect super", Api.getSocketUrl());
                    // This listener runs on every connect, including reconnects, so the room is
                    // joined again each time.
                    if (!TextUtils.isEmpty(socketRoomName)) {
                        mSocket.emit("room", socketRoomName);
                    }

                }
            }).on("error", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.d("socket event error", args.toString());

                }
            }).on("connecting", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.d("socket connecting", args.toString());

                }
            }).on("connect_error", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.d("socket connect error", args.toString());

                }
            }).on("connect_timeout", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.d("socket connect timeout", args.toString());

                }
            }).on("disconnect", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.d("socket disconnect", args.toString());

                }
            }).on("/jfc", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.d("socket jfc", args.toString());
                    onAuctionEvent("/jfc", args);
                }
            }).on("message", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.d("socket message", args.toString());
                    onAuctionEvent("message", args);
                }
            });
        }
    }

    /**
     * Receives the event name, "/jfc" or "message", and the raw arguments as the socket delivered
     * them.
     */
    abstract void onAuctionEvent(String event, Object... args);

    @Override
    public void onResume() {
        super.onResume();
        if (mSocket != null) {
            mSocket.connect();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mSocket != null) {
            mSocket.disconnect();
        }
    }

    @Override
    public void onDetach() {
        if (mSocket != null) {
            // off() drops all listeners before closing so no callback reaches a detached fragment;
            // nulling lets a later attach build a new socket.
            mSocket.off();
            mSocket.close();
            mSocket = null;
        }
        super.onDetach();
    }
}

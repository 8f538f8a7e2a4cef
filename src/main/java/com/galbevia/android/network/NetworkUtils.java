/*
 * Small network helpers: a connectivity check, a blocking content-type lookup and a one-method
 * callback interface.
 */
package com.galbevia.android.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtils {

    /**
     * Returns true when there is no active network or it is not yet connected; reading this needs
     * the network-state permission.
     */
    public static boolean networkNotConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork == null || !activeNetwork.isConnected();
    }

    public interface OnTokenDeleted {
        void tokenDeleted();
    }

    /**
     * Opens a blocking HTTP connection, so Android throws if it runs on the main thread. A bad
     * URL, an IOException or a missing header gives an empty string.
     */
    public static String getContentType(String urlSTR) {
        String type = "";
        try {
            URL url = new URL(urlSTR);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            type = urlConnection.getHeaderField("content-type");
            urlConnection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return !TextUtils.isEmpty(type) ? type : "";
    }

}

/*
 * Checks network availability through Android's ConnectivityManager.
 */
package com.fenmemex.schoolerp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckInternet {
    private final Context _context;
    private boolean chk;

    public CheckInternet(Context context) {

        this._context = context;

    }

    /**
     * Returns true whenever any network is active, whatever its type. It does not check that the
     * network actually reaches the internet.
     */
    public boolean isConnectingToInternet() {

        ConnectivityManager connectivity = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);

        return connectivity.getActiveNetworkInfo() != null;

    }

    /**
     * Uses the context passed in, not the stored one, and writes its result only into chk instead
     * of returning it. Only Wi-Fi or mobile count, so any other active network type, or a null
     * manager, leaves chk false.
     */
    public void checkConnectivity(Context context) {

        boolean wifi = false;

        boolean mobile = false;

        ConnectivityManager cm = (ConnectivityManager) context

                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {



            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            if (activeNetwork != null) {

                // connected to the internet

                if (ConnectivityManager.TYPE_WIFI == activeNetwork.getType()) {

                    wifi = true;

                } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {

                    mobile = true;

                }

            }

        }



        if (!wifi && !mobile) {

            chk = false;

        } else

            chk = true;

    }
}

package com.galbevia.android.receivers;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.mixpanel.android.mpmetrics.GCMReceiver;

/**
 * Hooks Mixpanel push handling so the intent can be adjusted before the library builds the
 * notification.
 */
public class MixpanelReceiver extends GCMReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // On Lollipop and later, name the small icon resource to use for the notification.
        final boolean isAboveLollipop = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
        if (isAboveLollipop) {
            intent.putExtra("mp_icnm", "ic_notification");
        }
        // The icon extra must be added before this call, since the superclass reads the intent
        // here.
        super.onReceive(context, intent);
    }
}

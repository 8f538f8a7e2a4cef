// Stand-in for com.google.android.exoplayer2.ExoPlayerFactory, which is gone from the ExoPlayer
// release the build uses (2.14.2): the factory method the app calls, handing on to
// SimpleExoPlayer.Builder.
package com.google.android.exoplayer2;

import android.content.Context;

/**
 * Has only one of the library's several newSimpleInstance overloads.
 */
public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    /**
     * A player with the default renderers, track selector, load control and bandwidth meter.
     */
    public static SimpleExoPlayer newSimpleInstance(Context context) {
        return new SimpleExoPlayer.Builder(context).build();
    }
}

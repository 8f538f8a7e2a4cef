/*
 * Gives one typed entry point to Glide: each with overload forwards to the matching Glide.with and
 * casts the returned manager to GlideRequests. The cast holds only when the app's Glide module
 * makes Glide build GlideRequests; otherwise it throws ClassCastException.
 */
package com.galbevia.android.network;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

/**
 * The entry point for interacting with Glide for Applications
 *
 * <p>Returns the app's {@link GlideRequests}, which Glide builds through the factory of
 * {@link VdbGlideModule}.
 *
 * @see Glide
 */
public final class GlideApp {
    /**
     * The private constructor keeps the class static-only.
     */
    private GlideApp() {
    }

    /**
     * @see Glide#with(Context)
     */
    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        return (GlideRequests) Glide.with(context);
    }

    /**
     * @see Glide#with(Activity)
     */
    @NonNull
    public static GlideRequests with(@NonNull Activity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    /**
     * @see Glide#with(Fragment)
     */
    @NonNull
    public static GlideRequests with(@NonNull Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    /**
     * @see Glide#with(View)
     */
    @NonNull
    public static GlideRequests with(@NonNull View view) {
        return (GlideRequests) Glide.with(view);
    }
}

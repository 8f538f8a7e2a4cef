/*
 * Hands Glide's app-level setup to one VdbGlideModule instance. Options, component registration
 * and the manifest-parsing flag all come from that module. No module classes are excluded, and
 * request managers come from GeneratedRequestManagerFactory.
 */
package com.bumptech.glide;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.galbevia.android.network.VdbGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * Looked up by name and built with the application context by Glide, which then takes the app's
 * options and its GlideRequests factory from here.
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    /**
     * Created once in the constructor and reused for every callback, so options and registrations
     * act on the same module object.
     */
    private final VdbGlideModule appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new VdbGlideModule();
        // The discovery message is logged only when the "Glide" tag is loggable at debug level.
        // The context argument is not used here.
        if (Log.isLoggable("Glide", Log.DEBUG)) {
            Log.d("Glide", "Discovered AppGlideModule from annotation: com.galbevia.android.network.VdbGlideModule");
        }
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide,
                                   @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    @NonNull
    public Set<Class<?>> getExcludedModuleClasses() {
        // An empty set means that no module class is excluded.
        return Collections.emptySet();
    }

    @Override
    @NonNull
    GeneratedRequestManagerFactory getRequestManagerFactory() {
        // A new factory is returned on each call. It holds no state, so separate instances behave
        // the same.
        return new GeneratedRequestManagerFactory();
    }
}

package com.galbevia.android.network;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module. Its presence makes GlideApp hand out GlideRequests, through the
 * GeneratedAppGlideModuleImpl that Glide looks up by name.
 */
@GlideModule
public final class VdbGlideModule extends AppGlideModule {
}

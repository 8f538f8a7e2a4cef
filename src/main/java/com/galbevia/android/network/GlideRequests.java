/*
 * Request manager that hands out GlideRequest builders instead of the base ones. as() is the
 * single place where builders are created, and the base class's typed helpers such as asBitmap and
 * load go through it. That is why their results can be cast to GlideRequest here.
 * setRequestOptions always stores the default options as GlideOptions. The option setters return
 * this manager so calls can be chained.
 */
package com.galbevia.android.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * The GlideExtension specific equivalent to {@link RequestManager}.
 *
 * <p>Offers all the same functionality as {@link RequestManager}, returning {@link GlideRequest}
 * builders and keeping default options as {@link GlideOptions}.</p>
 *
 * @see RequestManager
 */
@SuppressWarnings({
        "unused",
        "deprecation"
})
public class GlideRequests extends RequestManager {
    // Ties every request it starts to the given lifecycle, so those requests pause, resume and
    // clear with it.
    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    @NonNull
    @CheckResult
    public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // Each builder keeps this manager, which tracks the loads the builder starts.
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    @NonNull
    @SuppressWarnings("PMD.UnnecessaryLocalBeforeReturn")
    @Override
    public synchronized GlideRequests applyDefaultRequestOptions(RequestOptions defaultRequestOptions) {
        // Merges the given options into the current defaults. The method is synchronized, matching
        // the base method, because it changes state that every new request reads.
        return (GlideRequests) super.applyDefaultRequestOptions(defaultRequestOptions);
    }

    @NonNull
    @Override
    public synchronized GlideRequests setDefaultRequestOptions(
            @NonNull RequestOptions defaultRequestOptions) {
        // Overridden for covariant return type only
        return (GlideRequests) super.setDefaultRequestOptions(defaultRequestOptions);
    }

    @NonNull
    @Override
    public GlideRequests addDefaultRequestListener(RequestListener<Object> listener) {
        // Listener applied to every request this manager starts, in addition to per-request
        // listeners.
        return (GlideRequests) super.addDefaultRequestListener(listener);
    }

    // Below are overrides of RequestManager default type specific request methods.

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Bitmap> asBitmap() {
        // Decodes to a Bitmap even if the source is animated, keeping only its first frame.
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<GifDrawable> asGif() {
        // Accepts only animated GIF sources; a non-GIF source makes the load fail.
        return (GlideRequest<GifDrawable>) super.asGif();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> asDrawable() {
        // Default result type; each load overload below is asDrawable().load(model).
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
        return (GlideRequest<Drawable>) super.load(bitmap);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>) super.load(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable String string) {
        // A string is read as a URL, a file path or a content URI.
        return (GlideRequest<Drawable>) super.load(string);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable Uri uri) {
        return (GlideRequest<Drawable>) super.load(uri);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable File file) {
        return (GlideRequest<Drawable>) super.load(file);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@RawRes @DrawableRes @Nullable Integer resourceId) {
        return (GlideRequest<Drawable>) super.load(resourceId);
    }

    @Deprecated
    @NonNull
    @Override
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable URL url) {
        return (GlideRequest<Drawable>) super.load(url);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable byte[] model) {
        // Byte arrays get no disk caching of their source data, as in GlideRequest.
        return (GlideRequest<Drawable>) super.load(model);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable Object model) {
        return (GlideRequest<Drawable>) super.load(model);
    }


    @NonNull
    @Override
    @CheckResult
    public GlideRequest<File> downloadOnly() {
        // Fetches original data into the disk cache and gives back the cached File; the model is
        // supplied afterwards with load.
        return (GlideRequest<File>) super.downloadOnly();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<File> download(@Nullable Object model) {
        // Same as downloadOnly, with the model given directly.
        return (GlideRequest<File>) super.download(model);
    }


    @NonNull
    @CheckResult
    @Override
    public GlideRequest<File> asFile() {
        // Result type File, without the download-only cache settings that downloadOnly applies.
        return (GlideRequest<File>) super.asFile();
    }

    @Override
    protected void setRequestOptions(@NonNull RequestOptions toSet) {
        // Wrapping keeps every stored default a GlideOptions while copying all values from a plain
        // RequestOptions.
        if (toSet instanceof GlideOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new GlideOptions().apply(toSet));
        }
    }
}

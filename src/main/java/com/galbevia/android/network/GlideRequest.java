/*
 * Typed request builder for Glide image loads that keeps this subclass's type through a fluent
 * chain. Each option or load method calls the base RequestBuilder method and casts the result
 * back, so later calls in the chain can still use methods declared here. GlideRequests.as()
 * creates instances through the four-argument constructor. getDownloadOnlyRequest copies an
 * existing builder through the two-argument constructor. A chain is finished with into or preload
 * on the base type, and clone gives an independent copy to branch from.
 */
package com.galbevia.android.network;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;

/**
 * The GlideExtension specific equivalent to {@link RequestBuilder}.
 *
 * <p>To submit requests for this class, call methods starting with {@code into} or {@code preload}.</p>
 */
@SuppressWarnings({
        "unused",
        "deprecation"
})

public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    // Copies settings from another builder while changing the result type; getDownloadOnlyRequest
    // uses it to turn any request into a File request.
    GlideRequest(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    // Starts an empty builder tied to a request manager, which starts, pauses and clears its loads
    // along with the manager's lifecycle.
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @NonNull
    @CheckResult
    @Override
    protected GlideRequest<File> getDownloadOnlyRequest() {
        // Switches the result type to File and applies the base download-only options, which cache
        // the fetched source data rather than a decoded image.
        return new GlideRequest<>(File.class, this)
                .apply(DOWNLOAD_ONLY_OPTIONS);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> sizeMultiplier(float value) {
        // The cast holds because the base method returns this builder or a clone of it, and both
        // keep the GlideRequest class; every method below relies on the same rule. Multipliers run
        // from 0 to 1: 0.5 against a 400x300 target loads about 200x150.
        return (GlideRequest<TranscodeType>) super.sizeMultiplier(value);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean flag) {
        // Lets the source-loading pool grow without a fixed thread cap.
        return (GlideRequest<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> useAnimationPool(boolean flag) {
        // Decodes animated resources on the separate animation thread pool.
        return (GlideRequest<TranscodeType>) super.useAnimationPool(flag);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean flag) {
        // With true, the load fails instead of going to the source when no cached copy exists.
        return (GlideRequest<TranscodeType>) super.onlyRetrieveFromCache(flag);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        // Chooses which of the source data and the transformed resource are written to the disk
        // cache.
        return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
        // Orders this load against others that are waiting to start.
        return (GlideRequest<TranscodeType>) super.priority(priority);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> placeholder(@Nullable Drawable drawable) {
        // Shown while the load runs, until the result arrives.
        return (GlideRequest<TranscodeType>) super.placeholder(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> placeholder(@DrawableRes int id) {
        return (GlideRequest<TranscodeType>) super.placeholder(id);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> fallback(@Nullable Drawable drawable) {
        // Shown instead of the placeholder when the model is null; without a fallback, the error
        // drawable covers that case.
        return (GlideRequest<TranscodeType>) super.fallback(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> fallback(@DrawableRes int id) {
        return (GlideRequest<TranscodeType>) super.fallback(id);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> error(@Nullable Drawable drawable) {
        // Shown when the load fails, and for a null model when no fallback is set.
        return (GlideRequest<TranscodeType>) super.error(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> error(@DrawableRes int id) {
        return (GlideRequest<TranscodeType>) super.error(id);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> theme(@Nullable Resources.Theme theme) {
        // Theme used to resolve drawable resource ids such as the placeholder and error images.
        return (GlideRequest<TranscodeType>) super.theme(theme);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> skipMemoryCache(boolean skip) {
        // With true, the result skips the in-memory cache for both lookup and storage; the disk
        // cache still applies.
        return (GlideRequest<TranscodeType>) super.skipMemoryCache(skip);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> override(int width, int height) {
        // Loads at exactly width by height pixels instead of the target's measured size.
        return (GlideRequest<TranscodeType>) super.override(width, height);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> override(int size) {
        // Square shortcut: override(300) equals override(300, 300).
        return (GlideRequest<TranscodeType>) super.override(size);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> signature(@NonNull Key key) {
        // Becomes part of the cache key, so changing the key forces a fresh load for the same
        // model.
        return (GlideRequest<TranscodeType>) super.signature(key);
    }

    @NonNull
    @SuppressWarnings("CheckResult")
    public <Y> GlideRequest<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y y) {
        // Stores a typed decoding or encoding option; a later value for the same option replaces
        // the earlier one.
        return (GlideRequest<TranscodeType>) super.set(option, y);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> decode(@NonNull Class<?> clazz) {
        // Narrows the resource class that decoders must produce.
        return (GlideRequest<TranscodeType>) super.decode(clazz);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> encodeFormat(Bitmap.CompressFormat format) {
        // Compression format and the 0 to 100 quality below are used when transformed bitmaps are
        // encoded into the disk cache.
        return (GlideRequest<TranscodeType>) super.encodeFormat(format);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> encodeQuality(int quality) {
        return (GlideRequest<TranscodeType>) super.encodeQuality(quality);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> frame(long frameTime) {
        // For video models, picks the frame at this time in microseconds.
        return (GlideRequest<TranscodeType>) super.frame(frameTime);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> format(@NonNull DecodeFormat format) {
        // Requested bitmap pixel format, trading memory for colour depth.
        return (GlideRequest<TranscodeType>) super.format(format);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> disallowHardwareConfig() {
        // Keeps decoded bitmaps in ordinary memory so their pixels can be read and changed.
        return (GlideRequest<TranscodeType>) super.disallowHardwareConfig();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        // Decides how the source is scaled down to the requested size during decoding.
        return (GlideRequest<TranscodeType>) super.downsample(strategy);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> timeout(@IntRange(from = 0,to = 2147483647L) int value) {
        // Network timeout in milliseconds; the annotation limits it to the range 0 to
        // Integer.MAX_VALUE.
        return (GlideRequest<TranscodeType>) super.timeout(value);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> optionalCenterCrop() {
        // Optional variants skip resource types with no registered transformation; the plain ones,
        // such as centerCrop, fail for those types instead.
        return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> centerCrop() {
        return (GlideRequest<TranscodeType>) super.centerCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> optionalFitCenter() {
        return (GlideRequest<TranscodeType>) super.optionalFitCenter();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> fitCenter() {
        return (GlideRequest<TranscodeType>) super.fitCenter();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> optionalCenterInside() {
        return (GlideRequest<TranscodeType>) super.optionalCenterInside();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> centerInside() {
        return (GlideRequest<TranscodeType>) super.centerInside();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> optionalCircleCrop() {
        return (GlideRequest<TranscodeType>) super.optionalCircleCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> circleCrop() {
        // Crops to a circle inscribed in the centred square of the image.
        return (GlideRequest<TranscodeType>) super.circleCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        // Replaces any earlier transformations with this one.
        return (GlideRequest<TranscodeType>) super.transform(transformation);
    }

    @NonNull
    @SuppressWarnings("CheckResult")
    @Override
    public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap>... transformations) {
        // Applies the transformations in the order given, each working on the previous result.
        return (GlideRequest<TranscodeType>) super.transform(transformations);
    }

    @NonNull
    @CheckResult
    @Override
    @Deprecated
    public GlideRequest<TranscodeType> transforms(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideRequest<TranscodeType>) super.transforms(transformations);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        // Like transform, but unsupported resource types are left as they are.
        return (GlideRequest<TranscodeType>) super.optionalTransform(transformation);
    }

    @NonNull
    @SuppressWarnings("CheckResult")
    public <Y> GlideRequest<TranscodeType> optionalTransform(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (GlideRequest<TranscodeType>) super.optionalTransform(resourceClass, transformation);
    }

    @NonNull
    @SuppressWarnings("CheckResult")
    public <Y> GlideRequest<TranscodeType> transform(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        // Registers a transformation for one resource class only, so other classes are untouched.
        return (GlideRequest<TranscodeType>) super.transform(resourceClass, transformation);
    }

    @SuppressWarnings("CheckResult")
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> dontTransform() {
        // Removes every transformation set so far, including default ones.
        return (GlideRequest<TranscodeType>) super.dontTransform();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> dontAnimate() {
        // Shows the result without any transition animation.
        return (GlideRequest<TranscodeType>) super.dontAnimate();
    }

    @NonNull
    @CheckResult
    @Override
    @SuppressWarnings("CheckResult")
    public GlideRequest<TranscodeType> apply(@NonNull BaseRequestOptions<?> options) {
        // Merges the given options into this builder; values set in them replace values already
        // here.
        return (GlideRequest<TranscodeType>) super.apply(options);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> options) {
        // Sets the animation used when the result replaces the placeholder.
        return (GlideRequest<TranscodeType>) super.transition(options);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> listener(@Nullable RequestListener<TranscodeType> listener) {
        // Replaces any existing listeners with this one, while addListener below appends to the
        // list.
        return (GlideRequest<TranscodeType>) super.listener(listener);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> listener) {
        return (GlideRequest<TranscodeType>) super.addListener(listener);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> error(@Nullable RequestBuilder<TranscodeType> requestBuilder) {
        // Starts this second request only when the main one fails.
        return (GlideRequest<TranscodeType>) super.error(requestBuilder);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> requestBuilder) {
        // Loads the given request alongside the main one and shows it until the main result is
        // ready.
        return (GlideRequest<TranscodeType>) super.thumbnail(requestBuilder);
    }

    @NonNull
    @CheckResult
    @SafeVarargs
    @Override
    public final GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType>... requestBuilders) {
        // @SafeVarargs is allowed only on final, static or private methods, which is why this one
        // is final.
        return (GlideRequest<TranscodeType>) super.thumbnail(requestBuilders);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> thumbnail(float sizeMultiplier) {
        // Loads a scaled copy of the same model as a thumbnail; 0.25 uses a quarter of the target
        // size.
        return (GlideRequest<TranscodeType>) super.thumbnail(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> load(@Nullable Object obj) {
        // Picks the model loader from the object's runtime class.
        return (GlideRequest<TranscodeType>) super.load(obj);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> load(@Nullable Bitmap obj) {
        return (GlideRequest<TranscodeType>) super.load(obj);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> load(@Nullable Drawable obj) {
        return (GlideRequest<TranscodeType>) super.load(obj);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> load(@Nullable String obj) {
        return (GlideRequest<TranscodeType>) super.load(obj);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> load(@Nullable Uri obj) {
        return (GlideRequest<TranscodeType>) super.load(obj);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> load(@Nullable File obj) {
        return (GlideRequest<TranscodeType>) super.load(obj);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> load(@RawRes @DrawableRes @Nullable Integer obj) {
        // A resource id, either raw or drawable, loaded from the app's resources.
        return (GlideRequest<TranscodeType>) super.load(obj);
    }

    @NonNull
    @CheckResult
    @Override
    @Deprecated
    public GlideRequest<TranscodeType> load(@Nullable URL obj) {
        return (GlideRequest<TranscodeType>) super.load(obj);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> load(@Nullable byte[] model) {
        // Byte arrays have no natural cache key, so Glide does not disk-cache their source data.
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> clone() {
        // Returns an independent copy, so one configured builder can serve as the base for several
        // loads.
        return (GlideRequest<TranscodeType>) super.clone();
    }
}

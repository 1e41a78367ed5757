/*
 * Subclass of Glide's RequestOptions whose overrides only call the superclass and cast the result,
 * so a chain started from this type keeps returning GlideRequestOptions. No method adds behaviour
 * of its own; option handling and validation stay in RequestOptions. The casts rely on the
 * superclass returning this object or a copy of it, and Object.clone keeps the runtime class, so
 * copies remain of this type.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * {@link RequestOptions} whose chained calls return this type.
 */
public final class GlideRequestOptions extends RequestOptions {

  public GlideRequestOptions() {}

  @CheckResult
  @Override
  public GlideRequestOptions apply(RequestOptions other) {
    // Merges the other options object's settings into this one.
    return (GlideRequestOptions) super.apply(other);
  }

  @CheckResult
  @Override
  public GlideRequestOptions lock() {
    // After lock, Glide rejects further changes to this instance unless autoClone has been set, in
    // which case changes go to a copy.
    return (GlideRequestOptions) super.lock();
  }

  @CheckResult
  @Override
  public GlideRequestOptions autoClone() {
    return (GlideRequestOptions) super.autoClone();
  }

  @CheckResult
  @Override
  public GlideRequestOptions sizeMultiplier(float sizeMultiplier) {
    // Glide accepts multipliers from 0 to 1 that scale the target size; for example, 0.5 on a
    // 200x100 target loads at 100x50.
    return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
  }

  @CheckResult
  @Override
  public GlideRequestOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
    return (GlideRequestOptions) super.useUnlimitedSourceGeneratorsPool(flag);
  }

  @CheckResult
  @Override
  public GlideRequestOptions onlyRetrieveFromCache(boolean flag) {
    // With true, a load that misses the memory and disk caches fails instead of fetching the
    // source.
    return (GlideRequestOptions) super.onlyRetrieveFromCache(flag);
  }

  @CheckResult
  @Override
  public GlideRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
    return (GlideRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
  }

  @CheckResult
  @Override
  public GlideRequestOptions priority(Priority priority) {
    return (GlideRequestOptions) super.priority(priority);
  }

  @CheckResult
  @Override
  public GlideRequestOptions placeholder(Drawable drawable) {
    return (GlideRequestOptions) super.placeholder(drawable);
  }

  @CheckResult
  @Override
  public GlideRequestOptions placeholder(int resourceId) {
    return (GlideRequestOptions) super.placeholder(resourceId);
  }

  @CheckResult
  @Override
  public GlideRequestOptions fallback(Drawable drawable) {
    // fallback is shown when the model is null, error when loading fails, and placeholder while
    // the load runs.
    return (GlideRequestOptions) super.fallback(drawable);
  }

  @CheckResult
  @Override
  public GlideRequestOptions fallback(int resourceId) {
    return (GlideRequestOptions) super.fallback(resourceId);
  }

  @CheckResult
  @Override
  public GlideRequestOptions error(Drawable drawable) {
    return (GlideRequestOptions) super.error(drawable);
  }

  @CheckResult
  @Override
  public GlideRequestOptions error(int resourceId) {
    return (GlideRequestOptions) super.error(resourceId);
  }

  @CheckResult
  @Override
  public GlideRequestOptions theme(Resources.Theme theme) {
    return (GlideRequestOptions) super.theme(theme);
  }

  @CheckResult
  @Override
  public GlideRequestOptions skipMemoryCache(boolean flag) {
    return (GlideRequestOptions) super.skipMemoryCache(flag);
  }

  @CheckResult
  @Override
  public GlideRequestOptions override(int width, int height) {
    // Fixes the decoded size in pixels instead of taking the target view's size.
    return (GlideRequestOptions) super.override(width, height);
  }

  @CheckResult
  @Override
  public GlideRequestOptions override(int size) {
    // Uses the same value for width and height; for example, 300 gives 300x300.
    return (GlideRequestOptions) super.override(size);
  }

  @CheckResult
  @Override
  public GlideRequestOptions signature(Key key) {
    return (GlideRequestOptions) super.signature(key);
  }

  @CheckResult
  @Override
  public GlideRequestOptions clone() {
    // clone returns an unlocked copy, so it is the way to change options after lock.
    return (GlideRequestOptions) super.clone();
  }

  @CheckResult
  @Override
  public <T> GlideRequestOptions set(Option<T> option, T value) {
    return (GlideRequestOptions) super.set(option, value);
  }

  @CheckResult
  @Override
  public GlideRequestOptions decode(Class<?> resourceClass) {
    return (GlideRequestOptions) super.decode(resourceClass);
  }

  @CheckResult
  @Override
  public GlideRequestOptions encodeFormat(Bitmap.CompressFormat format) {
    return (GlideRequestOptions) super.encodeFormat(format);
  }

  @CheckResult
  @Override
  public GlideRequestOptions encodeQuality(int quality) {
    // Compression quality from 0 to 100, used with encodeFormat when bitmaps are encoded.
    return (GlideRequestOptions) super.encodeQuality(quality);
  }

  @CheckResult
  @Override
  public GlideRequestOptions format(DecodeFormat format) {
    return (GlideRequestOptions) super.format(format);
  }

  @CheckResult
  @Override
  public GlideRequestOptions frame(long frameTimeMicros) {
    // Time of the video frame to decode, in microseconds; for example, 2 seconds is 2000000.
    return (GlideRequestOptions) super.frame(frameTimeMicros);
  }

  @CheckResult
  @Override
  public GlideRequestOptions downsample(DownsampleStrategy strategy) {
    return (GlideRequestOptions) super.downsample(strategy);
  }

  @CheckResult
  @Override
  public GlideRequestOptions optionalCenterCrop() {
    // The optional variants apply the transformation only to resource types that have one
    // registered. The plain forms fail for other types.
    return (GlideRequestOptions) super.optionalCenterCrop();
  }

  @CheckResult
  @Override
  public GlideRequestOptions centerCrop() {
    return (GlideRequestOptions) super.centerCrop();
  }

  @CheckResult
  @Override
  public GlideRequestOptions optionalFitCenter() {
    return (GlideRequestOptions) super.optionalFitCenter();
  }

  @CheckResult
  @Override
  public GlideRequestOptions fitCenter() {
    return (GlideRequestOptions) super.fitCenter();
  }

  @CheckResult
  @Override
  public GlideRequestOptions optionalCenterInside() {
    return (GlideRequestOptions) super.optionalCenterInside();
  }

  @CheckResult
  @Override
  public GlideRequestOptions centerInside() {
    return (GlideRequestOptions) super.centerInside();
  }

  @CheckResult
  @Override
  public GlideRequestOptions optionalCircleCrop() {
    return (GlideRequestOptions) super.optionalCircleCrop();
  }

  @CheckResult
  @Override
  public GlideRequestOptions circleCrop() {
    return (GlideRequestOptions) super.circleCrop();
  }

  @CheckResult
  @Override
  public GlideRequestOptions transform(Transformation<Bitmap> transformation) {
    return (GlideRequestOptions) super.transform(transformation);
  }

  @CheckResult
  @Override
  public GlideRequestOptions optionalTransform(Transformation<Bitmap> transformation) {
    return (GlideRequestOptions) super.optionalTransform(transformation);
  }

  @CheckResult
  @Override
  public <T> GlideRequestOptions optionalTransform(Class<T> clazz, Transformation<T> transformation) {
    return (GlideRequestOptions) super.optionalTransform(clazz, transformation);
  }

  @CheckResult
  @Override
  public <T> GlideRequestOptions transform(Class<T> clazz, Transformation<T> transformation) {
    return (GlideRequestOptions) super.transform(clazz, transformation);
  }

  @CheckResult
  @Override
  public GlideRequestOptions dontTransform() {
    // Drops every transformation set earlier in the chain, including those from the crop and fit
    // methods above.
    return (GlideRequestOptions) super.dontTransform();
  }

  @CheckResult
  @Override
  public GlideRequestOptions dontAnimate() {
    return (GlideRequestOptions) super.dontAnimate();
  }

}

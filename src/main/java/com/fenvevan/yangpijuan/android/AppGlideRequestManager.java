/*
 * Supplies a Glide request manager whose builders are AppGlideRequest instances and whose default
 * options are stored as AppGlideOptions. Each typed method, such as bitmapRequest or loadUri,
 * calls the superclass method and casts its result. The overrides below send Glide's standard
 * entry points back to those typed methods, so callers get the same object under either name. The
 * casts hold because Glide's RequestManager creates its builders through as(Class), and that call
 * lands in asTyped here. Each typed method must call super rather than the overridden entry point,
 * or the two would call each other without end.
 */
package com.fenvevan.yangpijuan.android;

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
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

public class AppGlideRequestManager extends RequestManager {
    /**
     * Arguments pass unchanged to the superclass; this class keeps no state of its own.
     */
    public AppGlideRequestManager(
            @NonNull Glide glide,
            @NonNull Lifecycle lifecycle,
            @NonNull RequestManagerTreeNode treeNode,
            @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * @param <ResourceType> The type of resource that the builder will attempt to load.
     *
     * @see RequestManager#as(Class)
     */
    @NonNull
    @CheckResult
    public <ResourceType> AppGlideRequest<ResourceType> asTyped(@NonNull Class<ResourceType> resourceClass) {

        // This is where builders are created. Glide routes as(Class) here, so the superclass's
        // as*, load* and download* paths all construct this type with the manager's glide and
        // context.
        return new AppGlideRequest<ResourceType>(glide, this, resourceClass, context);
    }

    /**
     * @see RequestManager#applyDefaultRequestOptions(RequestOptions)
     */
    @NonNull
    public synchronized AppGlideRequestManager applyOptions(@NonNull RequestOptions requestOptions) {
        // Calls super directly, because calling applyDefaultRequestOptions here would reach the
        // override below, which calls this method again and recurses until the stack overflows.
        // The cast is of this manager itself, since the superclass returns the receiver.
        return (AppGlideRequestManager) super.applyDefaultRequestOptions(requestOptions);
    }

    /**
     * @see RequestManager#setDefaultRequestOptions(RequestOptions)
     */
    @NonNull
    public synchronized AppGlideRequestManager setOptions(@NonNull RequestOptions requestOptions) {
        // Goes through super for the same reason as applyOptions. The options set here pass
        // through setRequestOptions below, which wraps them in AppGlideOptions.
        return (AppGlideRequestManager) super.setDefaultRequestOptions(requestOptions);
    }

    /**
     * @see RequestManager#addDefaultRequestListener(RequestListener)
     */
    @NonNull
    public AppGlideRequestManager addListener(RequestListener<Object> requestListener) {
        // Uses super for the same recursion reason as applyOptions.
        return (AppGlideRequestManager) super.addDefaultRequestListener(requestListener);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    public AppGlideRequest<Bitmap> bitmapRequest() {
        // The cast holds because super.asBitmap gets its builder from as(Bitmap.class), which
        // resolves to asTyped, and then applies bitmap decoding to that same builder.
        return (AppGlideRequest<Bitmap>) super.asBitmap();
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    public AppGlideRequest<GifDrawable> gifRequest() {
        return (AppGlideRequest<GifDrawable>) super.asGif();
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    public AppGlideRequest<Drawable> drawableRequest() {
        return (AppGlideRequest<Drawable>) super.asDrawable();
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    public AppGlideRequest<Drawable> loadBitmap(@Nullable Bitmap bitmap) {
        // super.load first calls asDrawable, which this class overrides, so the builder is an
        // AppGlideRequest of Drawable before the bitmap is set as its model. Every load* method
        // below takes the same path.
        return (AppGlideRequest<Drawable>) super.load(bitmap);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    public AppGlideRequest<Drawable> loadDrawable(@Nullable Drawable drawable) {
        return (AppGlideRequest<Drawable>) super.load(drawable);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    public AppGlideRequest<Drawable> loadString(@Nullable String string) {
        return (AppGlideRequest<Drawable>) super.load(string);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    public AppGlideRequest<Drawable> loadUri(@Nullable Uri uri) {
        return (AppGlideRequest<Drawable>) super.load(uri);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    public AppGlideRequest<Drawable> loadFile(@Nullable File file) {
        return (AppGlideRequest<Drawable>) super.load(file);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    public AppGlideRequest<Drawable> loadResId(@DrawableRes @RawRes @Nullable Integer resourceId) {
        return (AppGlideRequest<Drawable>) super.load(resourceId);
    }

    @SuppressWarnings("unchecked")
    @Deprecated
    @CheckResult
    public AppGlideRequest<Drawable> loadUrl(@Nullable URL url) {
        // Stays deprecated to match the superclass overload for java.net.URL, which Glide marks
        // deprecated. It still routes through the same drawable path.
        return (AppGlideRequest<Drawable>) super.load(url);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    public AppGlideRequest<Drawable> loadBytes(@Nullable byte[] bytes) {
        return (AppGlideRequest<Drawable>) super.load(bytes);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    public AppGlideRequest<Drawable> loadObject(@Nullable Object o) {
        return (AppGlideRequest<Drawable>) super.load(o);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    public AppGlideRequest<File> downloadOnlyRequest() {
        // super.downloadOnly goes through as(File.class), so the result is an AppGlideRequest of
        // File.
        return (AppGlideRequest<File>) super.downloadOnly();
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    public AppGlideRequest<File> downloadRequest(@Nullable Object o) {
        // Works like downloadOnlyRequest, but with o already set as the model.
        return (AppGlideRequest<File>) super.download(o);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    public AppGlideRequest<File> fileRequest() {
        return (AppGlideRequest<File>) super.asFile();
    }

    // 以下重写将RequestManager的入口转到上面返回AppGlideRequest的方法
    @Override
    @NonNull
    public RequestManager addDefaultRequestListener(RequestListener<Object> requestListener) {
        return addListener(requestListener);
    }

    @Override
    @NonNull
    public RequestManager applyDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        return applyOptions(requestOptions);
    }

    @Override
    @NonNull
    public RequestManager setDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        return setOptions(requestOptions);
    }

    @Override
    @NonNull
    @CheckResult
    public <ResourceType> RequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // Glide's own as*, load* and download* implementations call this method, so overriding it
        // is what makes the casts in the typed methods hold.
        return asTyped(resourceClass);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<Bitmap> asBitmap() {
        return bitmapRequest();
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<Drawable> asDrawable() {
        return drawableRequest();
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<File> asFile() {
        return fileRequest();
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<GifDrawable> asGif() {
        return gifRequest();
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<File> download(@Nullable Object o) {
        return downloadRequest(o);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<File> downloadOnly() {
        return downloadOnlyRequest();
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<Drawable> load(@Nullable Bitmap bitmap) {
        return loadBitmap(bitmap);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<Drawable> load(@Nullable Drawable drawable) {
        return loadDrawable(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<Drawable> load(@Nullable Uri uri) {
        return loadUri(uri);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<Drawable> load(@Nullable File file) {
        return loadFile(file);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<Drawable> load(@DrawableRes @RawRes @Nullable Integer resourceId) {
        return loadResId(resourceId);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<Drawable> load(@Nullable Object o) {
        return loadObject(o);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<Drawable> load(@Nullable String string) {
        return loadString(string);
    }

    @Override
    @Deprecated
    @CheckResult
    public RequestBuilder<Drawable> load(@Nullable URL url) {
        return loadUrl(url);
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<Drawable> load(@Nullable byte[] bytes) {
        return loadBytes(bytes);
    }

    @Override
    protected void setRequestOptions(@NonNull RequestOptions toSet) {
        // Default options are kept as AppGlideOptions. An instance of that type is stored as
        // given; any other RequestOptions is applied onto a fresh AppGlideOptions so its settings
        // carry over. For example, a plain RequestOptions with a placeholder becomes an
        // AppGlideOptions with that placeholder.
        if (toSet instanceof AppGlideOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new AppGlideOptions().apply(toSet));
        }
    }
}

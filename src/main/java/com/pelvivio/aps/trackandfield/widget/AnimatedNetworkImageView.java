/*
 * Shows an image fetched from imageUrl through a Volley ImageLoader, falling back to default or
 * error drawable resources. Callers set imageLoader, imageUrl and the resource ids, then each
 * layout pass calls loadImageIfNeeded, which starts or keeps the request held in imageContainer.
 * The listener sets the bitmap, fading and scaling it in only when it arrived asynchronously and
 * was not already cached. Detaching from the window cancels the pending request and clears the
 * image. imageLoader must be set before the first layout with a non-empty URL, and loading must
 * run on the main thread.
 */
package com.pelvivio.aps.trackandfield.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;

import app.imagecache.BitmapLruCache;
import com.android.volley.toolbox.ImageLoader;

public class AnimatedNetworkImageView extends ImageView {

    public String imageUrl;

    public int defaultImageResId;
    public int errorImageResId;

    public ImageLoader imageLoader;

    public ImageLoader.ImageContainer imageContainer;

    public AnimatedNetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimatedNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // Forces a redraw so any state-dependent drawable is repainted for the new view state.
        invalidate();
    }

    @Override
    public void onDetachedFromWindow() {
        // Cancelling stops a late response from setting a bitmap on a detached view; nulling
        // imageContainer makes the next layout start a fresh request instead of returning early on
        // a matching URL.
        if (imageContainer != null) {
            imageContainer.cancelRequest();
            setImageBitmap(null);
            imageContainer = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Passing true makes an immediate cached response be deferred with post rather than
        // changing the image inside this layout pass.
        loadImageIfNeeded(true);
    }

    public void setDefaultImageResId(int defaultImage) {
        defaultImageResId = defaultImage;
    }

    public void setErrorImageResId(int errorImage) {
        errorImageResId = errorImage;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        setImageBitmapAnimated(bm, false);
    }

    /**
     * With fromLoader false the bitmap is set directly. Otherwise a zero-length animation snaps
     * the view to 95% scale and full transparency, the bitmap is swapped in when that ends, then
     * the view animates back to full size and opacity over 220 ms; clearing the listener stops
     * that second animation from running the swap again.
     */
    public final void setImageBitmapAnimated(final Bitmap bitmap, boolean fromLoader) {
        if (!fromLoader) {
            super.setImageBitmap(bitmap);
        } else {
            animate()
                    .scaleY(0.95f)
                    .scaleX(0.95f)
                    .alpha(0f)
                    .setDuration(0)
                    .setListener(new AnimatorListenerAdapter() {

                                     @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
                                     @Override
                                     public void onAnimationEnd(Animator animation) {
                                         AnimatedNetworkImageView.super.setImageBitmap(bitmap);
                                         animate().alpha(1f)
                                                 .scaleY(1f)
                                                 .scaleX(1f)
                                                 .setDuration(220L).setListener(null);
                                     }
                                 }
                    );
        }
    }

    /**
     * Returns without a new request when the view has no size yet (unless both layout params are
     * WRAP_CONTENT), when the current request already targets imageUrl, or after clearing the
     * image when the URL is empty; a changed URL cancels the old request first.
     */
    public final void loadImageIfNeeded(final boolean isInLayoutPass) {
        int width = getWidth();
        int height = getHeight();
        ScaleType scaleType = ScaleType.CENTER_INSIDE;

        boolean wrapWidth = getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT;
        boolean wrapHeight = getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT;

        boolean isFullyWrapContent = wrapWidth && wrapHeight;
        if (width == 0 && height == 0 && !isFullyWrapContent) {
            return;
        }

        if (TextUtils.isEmpty(imageUrl)) {
            if (imageContainer != null) {
                imageContainer.cancelRequest();
                imageContainer = null;
            }
            setImageBitmap(null);
            return;
        }

        if (imageContainer != null && imageContainer.getRequestUrl() != null) {
            if (imageContainer.getRequestUrl().equals(imageUrl)) {
                return;
            } else {
                imageContainer.cancelRequest();
                setImageBitmap(null);
            }
        }

        // Whether the bitmap is already in the memory cache
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("ImageLoader must be invoked from the main thread.");
        }
        // Checked before get(): a bitmap already cached is shown without the fade-in, even if its
        // response is later re-delivered as non-immediate.
        final boolean fromLoader = imageLoader.isCached(imageUrl, width, height, scaleType);

        ImageLoader.ImageListener listener = new ImageLoader.ImageListener() {
            @Override
            public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
                // An immediate reply during layout is re-delivered on a later message-loop turn
                // with isImmediate false, so it can take the normal path below.
                if (isImmediate && isInLayoutPass) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            onResponse(response, false);
                        }
                    });
                    return;
                }

                // A null bitmap is the placeholder reply before the network load finishes, so the
                // default image, if one is set, is shown meanwhile.
                if (response.getBitmap() != null) {
                    setImageBitmapAnimated(response.getBitmap(), !isImmediate && !fromLoader);
                } else if (defaultImageResId != 0) {
                    setImageResource(defaultImageResId);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Zero means no error image, so the current image is left as it is.
                if (errorImageResId != 0) {
                    setImageResource(errorImageResId);
                }
            }
        };
        // Stored so later layout passes can compare URLs and detach can cancel it; the same size
        // and CENTER_INSIDE are used as in the isCached check so both refer to the same cache
        // entry.
        imageContainer =
                imageLoader.get(
                        imageUrl, listener, width, height, ScaleType.CENTER_INSIDE);
    }
}

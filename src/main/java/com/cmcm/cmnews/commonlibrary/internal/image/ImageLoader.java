/*
 * Wraps Glide so images from a URL or a resource id can be loaded into an ImageView or a custom
 * target. Every entry point first runs isContextValid and does nothing if it fails, then builds
 * one Glide request bound to the given context. loadGif lets Glide show the GIF itself, while
 * loadGifLooped receives the decoded drawable in a callback and sets its loop count first.
 */
package com.cmcm.cmnews.commonlibrary.internal.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 图片加载工具类
 */
public class ImageLoader {

	public static void load(Context context, String url, ImageView imageView) {
		// On a null or destroyed context the request is dropped, and the caller gets no callback
		// or error.
		if (!isContextValid(context)) {
			return;
		}

		Glide.with(context).load(url).into(imageView);
	}

	public static void loadResized(Context context, String url, ImageView imageView, int width, int height) {
		if (!isContextValid(context)) {
			return;
		}

		// Requests the image at width by height pixels, for example 200 and 100, instead of sizing
		// it from the view.
		RequestOptions target = RequestOptions.overrideOf(width, height);
		Glide.with(context).load(url).apply(target).into(imageView);
	}

	public static void loadResource(Context context, int resId, ImageView imageView) {
		if (!isContextValid(context)) {
			return;
		}

		Glide.with(context).load(resId).into(imageView);
	}

	public static void loadInto(Context context, String url, SimpleTarget target) {
		if (!isContextValid(context)) {
			return;
		}

		Glide.with(context).load(url).into(target);
	}

	public static void loadGif(Context context, final int resId, final ImageView imageView) {
		if (!isContextValid(context)) {
			return;
		}

		Glide.with(context).asGif().load(resId).into(imageView);
	}

	public static void loadGifLooped(Context context, final int resId, final ImageView imageView, final int
			loopCount) {
		if (!isContextValid(context)) {
			return;
		}

		// Loaded as a plain Drawable into a SimpleTarget, so only the callback below updates the
		// view.
		Glide.with(context).load(resId).into(new SimpleTarget<Drawable>() {

			@Override
			public void onResourceReady(@NonNull Drawable resource, Transition<? super Drawable> glideAnimation) {
                // A result that is not a GIF is ignored, and the view keeps its previous image.
                if (resource instanceof GifDrawable) {
                    GifDrawable drawable = (GifDrawable) resource;
					drawable.setLoopCount(loopCount);
					imageView.setImageDrawable(resource);
					// The loop count is set before start so that the first playback already uses
					// it.
					drawable.start();
				}
			}
		});
	}

	/**
	 * 只对Activity判断是否valid
	 */
	private static boolean isContextValid(Context context) {
		if (context == null) {
			return false;
		}

		// Only an Activity can fail for being destroyed; other contexts, such as an Application,
		// pass.
		if (context instanceof Activity && ((Activity)context).isDestroyed()) {
			return false;
		}

		return true;
	}

}

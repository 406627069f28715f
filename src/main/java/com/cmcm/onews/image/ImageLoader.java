/*
 * Wraps a Volley request queue with a disk cache and a bounded in-memory bitmap cache, and offers
 * loading, preloading and cache lookups. setContext must run before the first getInstance, because
 * the constructor sizes the memory cache from that context and builds the queue. Each initQueue
 * call, whether from the constructor, setCacheSize or init, starts a new queue and replaces the
 * loader, so the last call decides which memory cache is used. Every network request sends an
 * ImageTraceReport.
 */
package com.cmcm.onews.image;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.cmcm.onews.report2.ImageTraceReport;
import com.cmcm.onews.report2.LiteReport;
import com.cmcm.onews.sdk.SdkLog;

import java.io.File;
import java.util.HashSet;

public class ImageLoader {

	/**
	 * 104,857,600 bytes, the upper bound given to DiskBasedCache.
	 */
	private static final int MAX_DISK_CACHE_BYTES = 100 * 1024 * 1024;

	private  RequestQueue requestQueue;
	private  com.android.volley.toolbox.ImageLoader imageLoader;

	private  Handler mainHandler;

	/**
	 * Memory cache limit in bytes; 0 means unset and is replaced by the default in initCache.
	 */
	private static int maxCacheSize;
	private static ImageLoader instance;
	private static Context appContext;

	private LiteReport tracer = new LiteReport("volley_tracer");

	private ImageLoader(){
		initCache(appContext);

	}

	public static void setCacheSize(Context context,int m){
		maxCacheSize = m;
		getInstance().initCache(context);
	}

	public static void init(Context context, ImageCache cache) {
		getInstance().initQueue(context, cache);
	}
	
	public static ImageLoader getInstance(){
		if (instance==null){
			synchronized (ImageLoader.class){
				if (instance==null){
					instance = new ImageLoader();
				}
			}
		}
		return instance;
	}

	public static void setContext(Context context){
		ImageLoader.appContext = context;
	}

	private synchronized void initQueue(Context ctx,
			ImageCache cache) {
		// Reuses an IconCacheDirs setup made elsewhere; otherwise sets customDir to the package
		// name plus "_volley".
		if (!IconCacheDirs.initialized) {
			IconCacheDirs.init(ctx, ctx.getPackageName() + "_volley");
		}
		String dir = IconCacheDirs.getIconCacheDir();
		File file;
		if (!TextUtils.isEmpty(dir)) {
			file = new File(dir);
		} else {
			// Falls back to cm_image_cache under the internal cache dir. If even that is null, the
			// queue and loader keep their previous values, which may be null.
			file = getCacheDir(ctx);
			if (file == null) {
				return;
			}
		}

		// Was used only by HttpClientStack below API 9, which the app (minSdkVersion 16) never runs on.
		String userAgent = "volley/0";
		try {
			String packageName = ctx.getPackageName();
			PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(packageName, 0);
			userAgent = packageName + "/" + packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException ignored) {
		}

		HttpStack stack = new HurlStack();

		BasicNetwork network = new BasicNetwork(stack) {
			
			// Written for a slow-request hook that the served Volley (1.0.19) does not have: nothing calls it.
			protected void a(String url, String method, long startTimeMill) {
				if (SdkLog.DEBUG) {
					long timeCost = System.currentTimeMillis() - startTimeMill;
					 SdkLog.t(String.format(
							"NET ERROR( %4dms ) : " + "%s SINCE %s", timeCost, method, url));
				}
			}
			
			@Override
			public NetworkResponse performRequest(Request<?> request) throws VolleyError {
				NetworkResponse result;
				// The report is sent in the finally block on every path, including the early null
				// return. The code stays 1 when the request throws before a status is known.
				ImageTraceReport imageTraceReport = new ImageTraceReport();
				// This placeholder is returned when super.performRequest throws a non-Volley
				// exception.
				result = new NetworkResponse(new byte[1]);
				try {
					imageTraceReport.setHttpCode(1); //default code
					result = super.performRequest(request);
					if (result == null){
						return result;
					}
					imageTraceReport.setHttpCode(result.statusCode);
					int httpDataLength = result.data != null ? result.data.length : 0;
					imageTraceReport.setDataSize(httpDataLength);
					imageTraceReport.setResponseTime((int) result.networkTimeMs);
					imageTraceReport.setUrl(Uri.parse(request.getUrl()).getHost());
				} catch (VolleyError e) {
					// A VolleyError is not rethrown; its network response, which may be null, is
					// returned instead.
					result = e.networkResponse;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					imageTraceReport.report();
				}

				return result;
			}
		};

		requestQueue = new RequestQueue(new DiskBasedCache(file, MAX_DISK_CACHE_BYTES), network);
		requestQueue.start();
		imageLoader = new com.android.volley.toolbox.ImageLoader(requestQueue, cache);
	}

	private synchronized void initCache(Context ctx) {
		final ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		final int memoryClass = am == null ? 128 : am.getMemoryClass();
		// One eighth of the memory class in bytes: a class of 128 MiB gives 128*1024*1024/8 =
		// 16,777,216.
		final int byteCount = memoryClass * 1024 * 1024 / 8;
		// A size set through setCacheSize is kept only if it is nonzero and not above that eighth.
		// For example, 8,000,000 stays, while 0 or 20,000,000 becomes 16,777,216.
		maxCacheSize = (maxCacheSize == 0 || maxCacheSize > byteCount) ? byteCount : maxCacheSize;
		if (SdkLog.DEBUG) {
			SdkLog.t(" * CACHE SIZE : " + maxCacheSize);
		}
		initQueue(ctx, new TrackingBitmapCache(maxCacheSize));
	}

	private File getCacheDir(Context ctx) {
		File result = ctx.getCacheDir();
		if (result == null) {
			return null;
		}
		result = new File(result.getAbsolutePath() + "/cm_image_cache/");
		if (!result.exists()) {
			result.mkdirs();
		}
		return result;
	}

	public synchronized DiskBasedCache getDiskCache() {
		// Requires a built queue; the cast relies on initQueue always passing a DiskBasedCache.
		return (DiskBasedCache) requestQueue.getCache();
	}

	public synchronized boolean isCached(String imageUrl) {
		if (!TextUtils.isEmpty(imageUrl) && getDiskCache() != null) {
			// Checks only the disk cache file for this URL key, not the memory cache.
			return getDiskCache().getFileForKey(imageUrl).exists();
		}
		return false;
	}

	public synchronized String getCachedPath(String imageUrl) {
		// Returns an empty string, not null, when the URL is empty or not on disk.
		String path = "";
		if (!TextUtils.isEmpty(imageUrl) && getDiskCache() != null) {
			File cache = getDiskCache().getFileForKey(imageUrl);
			if (cache != null && cache.exists()) {
				path = cache.getAbsolutePath();
			}
		}
		return path;
	}

	public synchronized com.android.volley.toolbox.ImageLoader getImageLoader() {
		if (imageLoader == null) {
			// Thrown when initQueue never finished, for example when no cache directory could be
			// resolved.
			throw new IllegalStateException("ImageLoader not initialized");
		}
		return imageLoader;
	}

	public RequestQueue getRequestQueue() {
		return requestQueue;
	}

	/**
	 * Used by preload; it only logs in debug builds, so preloading fetches into the caches without
	 * showing anything.
	 */
	private ImageListener responseListener = new ImageListener() {

		@Override
		public void onResponse(ImageContainer response, boolean isImmediate) {
			if (SdkLog.DEBUG) {
				long timeCost = 0L;
				SdkLog.t(String.format("ON RESPONSE( %4dms ) : %s", timeCost,
						response.getRequestUrl()));
			}
		}

		@Override
		public void onErrorResponse(VolleyError err) {
			if (SdkLog.DEBUG) {
				long timeCost = 0L;
				SdkLog.t(String.format("ON ERROR   ( %4dms ) : %s", timeCost,
						err.getMessage()));
			}
		}
	};

	public synchronized void preload(String imageUrl) {
		loadImage(imageUrl, responseListener);
	}

	public synchronized void loadImage(final String imageUrl,
									   final ImageListener responseListener) {
		if (imageUrl == null) {
			return;
		}

		// Volley's ImageLoader.get must run on the main thread, so calls from other threads are
		// posted to a main-looper Handler made on first need.
		if (isMainThread()) {
			getImageLoader().get(imageUrl, responseListener);
		} else {
			if (mainHandler == null) {
				mainHandler = new Handler(Looper.getMainLooper());
			}

			mainHandler.post(new Runnable() {

				@Override
				public void run() {
					getImageLoader().get(imageUrl,
							responseListener);
				}
			});
		}
	}

	public synchronized void displayImage(final ImageView imageView, final String imageUrl) {
		if (imageUrl == null || imageView == null) {
			return;
		}

		// Calls get directly, so this method must be called on the main thread; errors leave the
		// view unchanged.
		getImageLoader().get(imageUrl,new ImageListener() {
			@Override
			public void onResponse(ImageContainer response, boolean isImmediate) {
				imageView.setImageBitmap(response.getBitmap());
			}

			@Override
			public void onErrorResponse(VolleyError err) {
			}
		});
	}

	private boolean isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	class TrackingBitmapCache extends BitmapLruCache {

		HashSet<String> pendingKeys = new HashSet<String>();

		public TrackingBitmapCache(int maxSize) {
			super(maxSize);
		}

		/**
		 * Marks the key of an unscaled request (width and height 0 with CENTER_INSIDE) in the same
		 * format as buildCacheKey.
		 */
		void markPending(String url) {
			pendingKeys.add(buildCacheKey(url, 0, 0, ImageView.ScaleType.CENTER_INSIDE));
		}

		@Override
		public void putBitmap(String key, Bitmap bitmap) {
			// The first put for a pending key removes the mark and skips storing, so that bitmap
			// stays out of memory; later puts are stored normally.
			if (pendingKeys.remove(key)) {
				return;
			}
			super.putBitmap(key, bitmap);
		}
	}

	/**
	 * Example: url "u", 0, 0 and scale type s give "#W0#H0#S" + s.ordinal() + "u".
	 */
	private static String buildCacheKey(String url, int maxWidth, int maxHeight, ImageView.ScaleType scaleType) {
		StringBuilder sb = new StringBuilder(url.length() + 12);
		sb.append("#W").append(maxWidth);
		sb.append("#H").append(maxHeight);
		sb.append("#S").append(scaleType.ordinal());
		sb.append(url);
		return sb.toString();
	}

}

/*
 * Wraps a pure-H5 ad view created at run time from a remotely loaded class. fetchLoader builds the
 * remote view with the context and adType and adds it full size. setAdPlacement, bindAdData and
 * notifyVisible drive that view through PluginInvoker reflection, and each does nothing while the
 * view is null. setEventListener installs a proxy whose ProxyCallbackHandler turns remote
 * callbacks into H5AdListener calls, and failures pass through the inherited initialized flag so
 * the listener hears at most one.
 */
package com.cmcm.news_cn;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 纯H5广告
 */
public class SkyFeedH5AdView extends RemoteLayout {

	/**
	 * Null until fetchLoader constructs it, and every forwarding method checks it.
	 */
	private View remoteAdView;
	private H5AdListener adListener = null;
	private static final String EMPTY = "";
	/**
	 * Passed as the int argument of the remote view's constructor. The one-argument constructor
	 * leaves it 0 and skips init.
	 */
	private int adType;

	public SkyFeedH5AdView(Context context) {
		super(context);
	}

	public SkyFeedH5AdView(Context context, int adType) {
		super(context);
		this.adType = adType;
		init();
	}

	/**
	 * 得到真实的广告View
     */
	public View getRemoteAdView() {
		return remoteAdView;
	}

	/**
	 * 设置广告请求参数
     */
	public void setAdPlacement(AdPlacement params) {
		if (remoteAdView != null) {
			try {
				// Loading is ensured for the placement id before the placement object is handed to
				// the remote view, typed as Object.
				ClassLoaderFetcher.ensureLoaded(context, EMPTY, params.getPlacementId());

				PluginInvoker.invokeMethod(
						AppUtils.decryptAes(EMPTY),
						remoteAdView, ClassLoaderFetcher.classLoader,
						"setAdPlacementData", new Class[]{Object.class},
						new Object[]{params});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 绑定数据
	 * @param params 请求参数
     */
	public void bindAdData(RequestParams params) {
		if (remoteAdView != null) {
			// Builds the remote request object. A builder is created with no arguments and given
			// the count, width and height as ints and each extra as a key/value pair. It is then
			// built, and the result is passed to the remote view using the parameter type loaded
			// here first.
			Class<?>[] rcTypes = new Class[]{
					PluginInvoker.loadClass(AppUtils.decryptAes(EMPTY),
							ClassLoaderFetcher.classLoader)};

			Object builder = PluginInvoker.newInstance(
					AppUtils.decryptAes(EMPTY),
					ClassLoaderFetcher.classLoader, new Class[]{}, new Object[]{});
			PluginInvoker.invokeMethod(AppUtils.decryptAes(EMPTY),
					builder, ClassLoaderFetcher.classLoader,
					AppUtils.decryptAes(EMPTY), new Class[]{int.class},
					new Object[]{params.getAdCount()});
			PluginInvoker.invokeMethod(AppUtils.decryptAes(EMPTY),
					builder, ClassLoaderFetcher.classLoader,
					AppUtils.decryptAes(EMPTY), new Class[]{int.class},
					new Object[]{params.getWidth()});
			PluginInvoker.invokeMethod(AppUtils.decryptAes(EMPTY),
					builder, ClassLoaderFetcher.classLoader,
					AppUtils.decryptAes(EMPTY), new Class[]{int.class},
					new Object[]{params.getHeight()});
			Map<String, String> extras = params.getExtras();
			// Null extras are skipped, and an empty map adds nothing.
			if (extras != null) {
				Set<Map.Entry<String, String>> elements = extras.entrySet();
				for (Iterator<Map.Entry<String, String>> it = elements
						.iterator(); it.hasNext();) {
					Map.Entry<String, String> e = it.next();
					PluginInvoker
							.invokeMethod(AppUtils.decryptAes(EMPTY),
									builder,
									ClassLoaderFetcher.classLoader,
									AppUtils.decryptAes(EMPTY),
									new Class[] { String.class, String.class },
									new Object[] { e.getKey(), e.getValue() });
				}
			}
			Object rcObject = PluginInvoker.invokeMethod(
					AppUtils.decryptAes(EMPTY), builder,
					ClassLoaderFetcher.classLoader,
					AppUtils.decryptAes(EMPTY), new Class[] {},
					new Object[] {});
			PluginInvoker.invokeMethod(AppUtils.decryptAes(EMPTY),
					remoteAdView, ClassLoaderFetcher.classLoader,
					AppUtils.decryptAes(EMPTY), rcTypes,
					new Object[]{rcObject});
		}
	}

	/**
	 * 标记为可见广告
	 */
	public void notifyVisible(){
		if (remoteAdView != null) {
			PluginInvoker.invokeMethod(AppUtils.decryptAes(EMPTY),
					remoteAdView, ClassLoaderFetcher.classLoader,
					AppUtils.decryptAes(EMPTY), new Class[] {}, new Object[] {});
		}
	}

	/**
	 * 业务层设置广告回调
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void setEventListener(H5AdListener listener) {
		// The listener is stored before the proxy is made because the handler reaches it through
		// the onAd methods. The proxy and its interface class go into the inherited loader and
		// loaderClass fields.
		this.adListener = listener;
		loaderClass = PluginInvoker.loadClass(AppUtils.decryptAes(EMPTY),
				ClassLoaderFetcher.classLoader);
		loader = PluginInvoker.createProxy(AppUtils.decryptAes(EMPTY),
				ClassLoaderFetcher.classLoader,
				new ProxyCallbackHandler());

		// Without a remote view, the proxy is created but not installed.
		if (remoteAdView != null) {
			PluginInvoker.invokeMethod(AppUtils.decryptAes(EMPTY), remoteAdView,
					ClassLoaderFetcher.classLoader,
					AppUtils.decryptAes(EMPTY), new Class[]{loaderClass},
					new Object[]{loader});
		}
	}

	@Override
	public void fetchLoader() {
		// The superclass step runs first; the remote view is then created through
		// ClassLoaderFetcher.classLoader.
		super.fetchLoader();
		Class<?>[] vrTypes = new Class<?>[] { Context.class, int.class};
		Object[] vrParams = new Object[] { context, adType};
		remoteAdView = (View) PluginInvoker.newInstance(AppUtils.decryptAes(EMPTY),
				ClassLoaderFetcher.classLoader, vrTypes, vrParams);
		// If construction yields null, nothing is added, and later calls see a null view.
		if(remoteAdView!=null){
			addView(remoteAdView, new ViewGroup.LayoutParams(-1, -1));
		}
	}

	@Override
	public void onFailure(String reason) {
		// initialized serves here as a reported flag. Only the first failure reaches the listener.
		// A failure with no listener set leaves the flag clear, so a later failure can still be
		// reported.
		if(!initialized && adListener != null){
			initialized = true;
			adListener.onError(reason);
		}
	}

	private void onAdReady(){
		if (adListener != null)
			adListener.onReady();
	}

	private void onAdClosed(){
		if(adListener!=null)
			adListener.onClosed();
	}

	/**
	 * onData takes no arguments, so listeners learn only that ads arrived, not which ones.
	 */
	private void onAdDataLoaded(List<NativeAd> ads){
		if (adListener!=null)
			adListener.onData();
	}

	public static interface H5AdListener {
		public void onReady();
		public void onError(String reason);
		public void onClosed();
		public void onData();
	}

	public class ProxyCallbackHandler implements InvocationHandler {

		@Override
		public Object invoke(Object receiver, Method method, Object[] args)
				throws Throwable {
			String methodName = method.getName();
			// Each branch compares the remote method name with a decrypted name. The proxy returns
			// null for every call.
			if (methodName.equals(AppUtils.decryptAes(EMPTY))) {
				onAdClosed();
			}else if (methodName.equals(AppUtils.decryptAes(EMPTY))) {
				onAdReady();
			}else if (methodName.equals(AppUtils.decryptAes(EMPTY))) {
				// A failure without arguments uses a fixed reason and goes through onFailure, so
				// it obeys the one-report rule.
				String reason = "remote callback adfail";
				if (args!=null&&args.length>0)
					reason = (String)args[0];
				onFailure(reason);
			}else if (methodName.equals(AppUtils.decryptAes(EMPTY))) {
				List objAds = null;
				if (args!=null&&args.length>0)
					objAds = (List)args[0];
				// Each raw remote ad object is wrapped in a NativeAd. A missing or empty list
				// yields an empty list, never null.
				List<NativeAd> sdxAds = new LinkedList<NativeAd>();
				if (objAds!=null&&objAds.size()>0) {
					for (Object object:objAds) {
						sdxAds.add(new NativeAd(object));
					}
				}
				onAdDataLoaded(sdxAds);
			}
			return null;
		}
	}
}

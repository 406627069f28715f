/*
 * Shows a banner ad whose view class is loaded at run time through ClassLoaderFetcher and built by
 * reflection. When loading succeeds, AdLoaderCallback constructs the remote view with the context
 * and style, adds it to fill this layout, and hooks a dynamic proxy into its setListener.
 * ReflectListenerHandler forwards the proxy's calls to the host's ViewListener. Load and
 * construction failures reach that listener as a single error at most.
 */
package com.cmcm.news_cn;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class SkyDexBanner extends RelativeLayout {

	private View adView;
	private ViewListener listener = null;
	/**
	 * Latches after the first error, so reportError passes at most one error to the listener.
	 */
	private boolean adFailed = false;
	/**
	 * Created in the constructor. Its classLoader is read by every reflective lookup here, so
	 * those lookups follow a successful load.
	 */
	private ClassLoaderFetcher loader;

	public SkyDexBanner(Context context, String slotName, String style) {
		super(context);
		loader = new ClassLoaderFetcher(context, new AdLoaderCallback(context,
				slotName, style));
	}

	class AdLoaderCallback implements LoadListener {
		Context context = null;
		String slotName = null, style = null;

		AdLoaderCallback(Context context, String slotName, String style) {
			this.context = context;
			this.slotName = slotName;
			this.style = style;
		}

		@Override
		public void onSuccess() {
			try {
				ClassLoaderFetcher.ensureLoaded(context,
						":xjfW38p68ta0QNmtrhgyuQXckOVynAK2Eb1KnUCGCig=",
						slotName);

				// The remote view needs a (Context, String) constructor. It receives the style,
				// while slotName goes only to ensureLoaded.
				Constructor<?> constructor = Class.forName(
						AppUtils.decryptAes(":xjfW38p68ta0QNmtrhgyuQXckOVynAK2Eb1KnUCGCig="), true,
						loader.classLoader).getDeclaredConstructor(
						new Class[] { Context.class, String.class });
				constructor.setAccessible(true);
				adView = (View) constructor.newInstance(new Object[] {
						AdLoaderCallback.this.context,
						AdLoaderCallback.this.style });
				// -1 is MATCH_PARENT on both sides, so the ad fills the banner.
				SkyDexBanner.this.addView(adView,
						new ViewGroup.LayoutParams(-1, -1));
				// The handler reads the listener field at each call, so a listener set after this
				// point still receives events.
				setListenerByReflect(listener);
			} catch (Exception e) {
				e.printStackTrace();
				reportError("ad-req-excep");
				ClassLoaderFetcher.reportException(context,
						"ba", e);
			}
		}

		@Override
		public void onFailure() {
			reportError("get-cla-fail");
		}
	}
	
	private void reportError(String error){
		// With no listener set, the error is still latched, so a listener added later never
		// receives it.
		if(!adFailed && listener != null)
			listener.onError(error);
		adFailed = true;
	}

	public void setListener(ViewListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Decrypts methodName as a class name and finds setListener on that class, with the remote
	 * listener interface as its parameter type. It then invokes setListener on receiver with arg0.
	 */
	void invokeSetListener(String methodName, Object receiver, Object arg0) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException{
		Class<?> clazz = Class.forName(AppUtils.decryptAes(methodName), true, loader.classLoader);
		Method method = clazz.getMethod(
				"setListener",
				new Class[] { Class.forName(
						AppUtils.decryptAes("xjfW38p68ta0QNmtrhgyuSmynzsU+1qOqKklYPmEk5s="),
						true, loader.classLoader) });
		method.invoke(receiver, new Object[] { arg0 });
	}

	private void setListenerByReflect(ViewListener listener) {
		try {
			Class<?> clazz = Class.forName(
					AppUtils.decryptAes("xjfW38p68ta0QNmtrhgyuSmynzsU+1qOqKklYPmEk5s="), true,
					loader.classLoader);
			// The proxy is defined in the remote interface's own class loader so the remote view
			// accepts it as that type.
			Object proxy = Proxy.newProxyInstance(clazz.getClassLoader(),
					new Class<?>[] { clazz }, new ReflectListenerHandler());
			invokeSetListener(
					":xjfW38p68ta0QNmtrhgyuQXckOVynAK2Eb1KnUCGCig=",
					adView, proxy);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class ReflectListenerHandler implements InvocationHandler {

		@Override
		public Object invoke(Object proxy, Method method, Object[] args)
				throws Throwable {
			// The proxy is installed before the host may have set a listener.
			if (listener == null) {
				return null;
			}
			String methodName = method.getName();
			// Each remote callback is matched by comparing its method name with a decrypted name.
			// Names that match nothing are ignored, and every call returns null.
			if (methodName.equals(AppUtils.decryptAes(
					"/t7A9NbyipwjZp9V2hZGaA=="))) {
				listener.onReady();
			} else if (methodName.equals(AppUtils.decryptAes(
					"SXH7I9V9c2gypxN+lakQ2A=="))) {
				listener.onClick();
			} else if (methodName.equals(AppUtils.decryptAes(
					"egW0P7M5c58VGzC+m6YqWw=="))) {
				listener.onClose();
			} else if (methodName.equals(AppUtils.decryptAes(
					"fu8mmK4wm/RaJ0WmewGDcw=="))) {
				String message = "remote callback adfail";
				// When arguments are present, the first one is taken as the error message.
				if (args.length > 0)
					message = (String) args[0];
				listener.onError(message);
			} else if (methodName.equals(AppUtils.decryptAes(
					"Movq4DkROj5CY4LpgPYm1Q=="))) {
				listener.onExpose();
			}
			return null;
		}
	}
}

/*
 * Shows an Android toast built on the application context and returns the shown Toast. The
 * resource-id overloads look up the text through the given context and hand it to the string
 * overloads, returning null without showing anything when the context is null.
 */
package com.cmcm.stimulate.giftad;

import android.app.Application;
import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

public class CustomToast {
	
	
	
	public static final Toast show(Context context,String resource,int duration) {
		Context applcation_context = context ;
		// A null context is not checked here and fails on this call.
		if(!(context instanceof Application)){
			applcation_context = context.getApplicationContext();
		}
		Toast toast = Toast.makeText(applcation_context, resource, duration);
		
		toast.show();
		return toast;
	}

	public static final Toast show(Context context,String resource) {
		
		// Zero matches Toast.LENGTH_SHORT.
		return show(context,resource, 0);
	}
	
	public static final Toast show(Context context,@StringRes int resource_id) {
		
		if(null != context){
			return show(context,context.getString(resource_id));
		}
		return null;
	}
	
	public static final Toast show(Context context,@StringRes int resource_id, int duration) {
		
		if(null != context){
			return show(context,context.getString(resource_id),duration);
		}
		return null;
	}

}

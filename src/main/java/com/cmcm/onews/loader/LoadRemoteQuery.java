/*
 * Wraps an album ApiRequest that the constructor fills with act "1", the scenario's hex value and
 * ctype, a page size of 100 and the default mode; setUrl and setFilter then write the content id
 * and last-update time straight into it.
 */
package com.cmcm.onews.loader;

import com.cmcm.onews.http.ApiRequest;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.SdkLog;

public class LoadRemoteQuery extends NewsRequest {
	public static final String DEFAULT_MODE = "1";
	private static final int PAGE_SIZE = 100;

	ApiRequest request = null;
	private String url = "";
	/**
	 * Copied into the request only in the constructor, so changing this field afterwards alters
	 * getMode and toString but not the request.
	 */
	String mode = DEFAULT_MODE;
	public boolean autoLoad = true;

	public LoadRemoteQuery(ONewsScenario scenario) {
		super(scenario);
		request = ApiRequest.createAlbumRequest();
		request.setAct("1");
		request.setScenario(scenario.getHexValue());
		request.setCount(PAGE_SIZE);
		request.setMode(mode);
		request.setCType(scenario.getCType());
	}

	public String getUrl() {
		return url;
	}

	/**
	 * The url is kept both here and as the request's content id.
	 */
	public void setUrl(String url) {
		this.url = url;
		request.setContentId(url);
	}

	public void setFilter(String filter){
		request.setLastUpdateTime(filter);
	}
	
	public String getMode() {
		return mode;
	}
	
	@Override
	public String toString() {
		return new StringBuilder().append("[LOAD_REMOTE]").append(scenario)
				.append("\n").append("    * URL         : ").append("\n")
				.append(SdkLog.splitLines(null, request != null?request.toUrl():"", "&", 2)).append("\n")
				.append("    * MODE        : ").append(mode).append("\n")
				.toString();
	}

	public ApiRequest getRequest() {
		return request;
	}
}

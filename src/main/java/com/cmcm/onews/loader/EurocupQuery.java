/*
 * Builds the Euro Cup feed request. The constructor sets only ctype and scenario; path and keyword
 * are applied when asRefresh, asLoadMore or asPreload run, each delegating to a build method that
 * first calls the matching base method and then sets path, content id, ctype and scenario again.
 * setKeyword therefore has to come before those calls to reach the request.
 */
package com.cmcm.onews.loader;

import com.cmcm.onews.http.ApiRequest;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.ONewsSdk;
import com.cmcm.onews.sdk.SdkLog;

public class EurocupQuery extends BaseQuery {
	
	String keyword = "";

	/**
	 * Overridden so each mode change goes through the matching build method and reapplies the Euro
	 * Cup fields.
	 */
	@Override
	public BaseQuery asRefresh() {
		return buildRefreshRequest();
	}

	@Override
	public BaseQuery asLoadMore() {
		return buildLoadMoreRequest();
	}

	@Override
	public BaseQuery asPreload() {
		return buildPreloadRequest();
	}

	public EurocupQuery(ONewsScenario scenario) {
		super(scenario);
		apiRequest = ApiRequest.createEuroCupRequest();
        apiRequest.setCType(scenario.getCType());
		apiRequest.setScenario(scenario.getHexValue());
	}

	/**
	 * Returns the shared apiRequest object itself, so later changes to the query show up in what
	 * callers hold.
	 */
	@Override
	public ApiRequest buildRequest() {
		SdkLog.debugLoader("[LOAD_RELATED] : " + apiRequest);
		return apiRequest;
	}
	
	public EurocupQuery setKeyword(String keyword){
		this.keyword = keyword;
		return this;
	}
	
	@Deprecated
	public EurocupQuery setLegacyKey(String legacyKey){
		apiRequest.deprecatedNoop(legacyKey);
		return this;
	}
	
    /**
     * Set after super.asPreload(), these values override whatever the base call put in the same
     * fields; the keyword travels as the content id.
     */
    public EurocupQuery buildPreloadRequest() {
	    super.asPreload();
        apiRequest.setPath(ONewsSdk.INSTANCE.API_EUROCUP());
        apiRequest.setContentId(keyword);
	    apiRequest.setCType(scenario.getCType());
        apiRequest.setScenario(scenario.getHexValue());
        return this;
    }

    public EurocupQuery buildLoadMoreRequest() {
        super.asLoadMore();
        apiRequest.setPath(ONewsSdk.INSTANCE.API_EUROCUP());
        apiRequest.setContentId(keyword);
        apiRequest.setCType(scenario.getCType());
        apiRequest.setScenario(scenario.getHexValue());
        return this;
    }

    public EurocupQuery buildRefreshRequest() {
        super.asRefresh();
        apiRequest.setPath(ONewsSdk.INSTANCE.API_EUROCUP());
        apiRequest.setContentId(keyword);
        apiRequest.setCType(scenario.getCType());
        apiRequest.setScenario(scenario.getHexValue());
        return this;
    }
}

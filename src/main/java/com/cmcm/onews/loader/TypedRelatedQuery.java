/*
 * Builds a related-news request for one content id: the scene byte picks the request's scenario
 * through ONewsScenario.fromLowByteType5, while ctype comes from the query's own scenario.
 */
package com.cmcm.onews.loader;

import com.cmcm.onews.http.ApiRequest;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.SdkLog;

public class TypedRelatedQuery extends NewsRequest {
	private static final int DEFAULT_COUNT = 10;
	/**
	 * Null until a configure method runs, so getRequest returns null before then; each configure
	 * call replaces it with a fresh request.
	 */
	ApiRequest request = null;
	
	public TypedRelatedQuery(ONewsScenario s) {
		super(s);
	}
	
	public TypedRelatedQuery configureDefault(String id, byte scene)
	{
		request = ApiRequest.createRelatedRequest();
		request.setScenario(ONewsScenario.fromLowByteType5(scene).getHexValue());
		request.setCount(DEFAULT_COUNT);
		request.setCType(scenario.getCType());
		request.setContentId(id);
		return this;
	}
    
    public TypedRelatedQuery configureWithCount(String id, byte scene, int count)
    {
        // Zero or negative counts fall back to DEFAULT_COUNT, e.g. 0 gives 10 while 25 stays 25.
        if (count <= 0) count = DEFAULT_COUNT;
        request = ApiRequest.createRelatedRequest();
        request.setScenario(ONewsScenario.fromLowByteType5(scene).getHexValue());
        request.setCount(count);
        request.setCType(scenario.getCType());
        request.setContentId(id);
        return this;
    }

	public ApiRequest getRequest() {
		SdkLog.debugLoader("[LOAD_RELATED] : " + request);
		return request;
	}
}

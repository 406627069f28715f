/*
 * Builds a feed query for city news. Each constructor creates a private feed ApiRequest and fills
 * it: one with the given SDK city id plus the service city id the SDK holds for the scenario, the
 * other with the fields of a NewsQueryParams. buildRequest then folds these fields into the base
 * query's request.
 */
package com.cmcm.onews.loader;

import com.cmcm.onews.http.ApiRequest;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.ONewsSdk;

public class CityNewsQuery extends BaseQuery {

    /**
     * Must exist before any setter runs, since every setter writes through it; both constructors
     * assign it first.
     */
    private ApiRequest request = null;
    
    CityNewsQuery setChannel(String val){
        request.setLac(val);
        return this;
    }
    CityNewsQuery setSubChannel(String val){
        request.setCell(val);
        return this;
    }
    CityNewsQuery addParam(String key, String val){
        request.setLocation(key, val);
        return this;
    }
    CityNewsQuery setCategory(String val){
        request.setMac(val);
        return this;
    }
    CityNewsQuery setSort(String val){
        request.setSdkCity(val);
        return this;
    }
    
    CityNewsQuery setServiceCityId(String val) {
        request.setServerCity(val);
        return this;
    }
    
    /**
     * setCityId is called after the request is created and writes the id as the user city.
     */
    public CityNewsQuery(ONewsScenario scenario, String _sdkCityId){
        super(scenario);
        request = ApiRequest.createFeedRequest();
        setCityId(_sdkCityId);
        setServiceCityId(ONewsSdk.INSTANCE.getServiceCityId(scenario));
    }
    
    public CityNewsQuery(ONewsScenario scenario, NewsQueryParams newsQueryParams) {
        super(scenario);
        request = ApiRequest.createFeedRequest();
        setChannel(newsQueryParams.channel);
        setSubChannel(newsQueryParams.subChannel);
        addParam(newsQueryParams.paramKey, newsQueryParams.paramValue);
        setCategory(newsQueryParams.category);
        setSort(newsQueryParams.sort);
        setServiceCityId(newsQueryParams.serviceCityId);
    }
    
    public CityNewsQuery setCityId(String cityId){
        request.setUserCity(cityId);
        return this;
    }
    
	/**
	 * Starts from the base request and merges this query's fields into it, passing "act" as the
	 * key to leave out of the merge.
	 */
	@Override
	public ApiRequest buildRequest() {
		ApiRequest result = super.buildRequest();
		result.mergeExcluding(request,"act");
		return result;
	}
}

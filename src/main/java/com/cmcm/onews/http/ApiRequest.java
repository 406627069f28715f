/*
 * Builds parameterised HTTP requests for the news server on top of RequestBuilder. The constructor
 * fills the inherited params map with device, SIM, network, channel, language and uuid values,
 * then merges the SDK's extra parameters. Each static create* factory takes that default request
 * and only sets the endpoint path. Callers then add request-specific keys through the setters,
 * each a single putParam call. toPath and buildUrl read act, count and ctype back out of the same
 * map, so those keys must be set before either is called.
 */
package com.cmcm.onews.http;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.cmnews.commonlibrary.internal.util.AppInfoHelper;
import com.cmcm.cmnews.commonlibrary.internal.util.DeviceInfo;
import com.cmcm.onews.sdk.ONewsSdk;

import java.util.Locale;

public class ApiRequest extends RequestBuilder {
    public static String apiVersion = "11";
    /**
     * Values for the act parameter stored by setAct; buildUrl uses the act value as the last path
     * segment.
     */
    public static final String ACT_FIRST_PAGE = "1";
    public static final String ACT_REFRESH = "2";
    public static final String ACT_MORE = "3";
    /**
     * Default item count, set to 10 in the static block below. It is not final, so a change at run
     * time affects every later request that reads it.
     */
    public static int DEFAULT_COUNT;

    static {
        DEFAULT_COUNT = 10;
    }

    @Override
    public String toUrl() {
        return super.toUrl();
    }

    @Override
    public String toPath() {
        StringBuilder sb = new StringBuilder(super.toPath());
        try {
            // The casts run before anything is appended. If any of the three values is not a
            // String, the catch prints the trace and the parent path comes back unchanged.
            // Otherwise the pairs are joined with no separator: act "2", count "10" and ctype
            // "0x01" append "act=2count=10ctype=0x01", and an unset key shows as "null".
            String act = (String) params.get("act");
            String count = (String) params.get("count");
            String cType = (String) params.get("ctype");
            sb.append("act=" + act + "count=" + count + "ctype=" + cType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public ApiRequest() {
        this.baseUrl = ONewsSdk.INSTANCE.getNewsHost();
        Context context = ONewsSdk.INSTANCE.getAppContext();
        // The MCC and MNC reads below need a Context, so when the SDK has none yet the app
        // helper's context is used instead.
        if (context == null) {
            context = AppInfoHelper.getContext();
        }
        setPid(ONewsSdk.INSTANCE.getProductId());
        // Operator codes are stored twice: first through the SDK's OS helper with the context,
        // then from DeviceInfo as the network MCC and MNC.
        putMnc(ONewsSdk.INSTANCE.OS().getMnc(context));
        putMcc(ONewsSdk.INSTANCE.OS().getMcc(context));
        putNetworkMcc(DeviceInfo.getMcc());
        putNetworkMnc(DeviceInfo.getMnc());
        putChannel(AppInfoHelper.getAppChannel());
        putLanguage(DeviceInfo.getLanguage());
        putNetwork(DeviceInfo.getNetworkType());
        String uuid = DeviceInfo.getPaddedDeviceId();
        // An empty or null device id adds no uuid key at all, rather than an empty value.
        if (!TextUtils.isEmpty(uuid)) {
            setUuid(uuid);
        }
        putAppLanguage(getLanguage());
        // The extra parameters are merged last, so any key they share with the defaults above
        // replaces the default value.
        params.putAll(ONewsSdk.INSTANCE.getExtraRequestParamsBuilder().build());
    }

    public String buildUrl() {
        StringBuilder sb = new StringBuilder();
        // Joins the endpoint path and the act value with a slash, so act "3" gives path + "/3".
        sb.append(path).append("/").append(getParam("act"));
        return sb.toString();
    }

    /**
     * Each factory below builds a fresh request carrying the full default parameter set and
     * differs only in the SDK path it assigns.
     */
    public static ApiRequest createFeedRequest() {
        ApiRequest request = new ApiRequest();
        request.path = ONewsSdk.INSTANCE.API_FESRSH();
        return request;
    }

    public static ApiRequest createDetailsRequest() {
        ApiRequest request = new ApiRequest();
        request.path = ONewsSdk.INSTANCE.API_DETAILS();
        return request;
    }

    public static ApiRequest createMatchDetailsRequest() {
        ApiRequest request = new ApiRequest();
        request.path = ONewsSdk.INSTANCE.API_MATCH_DETAILS();
        return request;
    }

    public static ApiRequest createInterestRequest() {
        ApiRequest request = new ApiRequest();
        request.path = ONewsSdk.INSTANCE.API_INTEREST();
        return request;
    }

    public static ApiRequest createRelatedRequest() {
        ApiRequest request = new ApiRequest();
        request.path = ONewsSdk.INSTANCE.API_RELATED();
        return request;
    }

    public static ApiRequest createAlbumRequest() {
        ApiRequest request = new ApiRequest();
        request.path = ONewsSdk.INSTANCE.API_ALBUM();
        return request;
    }

    public static ApiRequest createVideoRequest() {
        ApiRequest request = new ApiRequest();
        request.path = ONewsSdk.INSTANCE.API_VIDEO();
        return request;
    }

    public static ApiRequest createCityRequest() {
        ApiRequest request = new ApiRequest();
        request.path = ONewsSdk.INSTANCE.API_CITY();
        return request;
    }

    public static ApiRequest createTimeoutConfRequest() {
        ApiRequest request = new ApiRequest();
        request.path = ONewsSdk.INSTANCE.API_TIMEOUTCONF();
        return request;
    }

    public static ApiRequest createEuroCupRequest() {
        ApiRequest request = new ApiRequest();
        request.path = ONewsSdk.INSTANCE.API_EUROCUP();
        return request;
    }

    public static ApiRequest createVoteRequest() {
        ApiRequest request = new ApiRequest();
        request.path = ONewsSdk.INSTANCE.API_VOTE();
        return request;
    }

    public static ApiRequest createVoteReportRequest() {
        ApiRequest request = new ApiRequest();
        request.path = ONewsSdk.INSTANCE.API_VOTE_REPORT();
        return request;
    }

	public static ApiRequest createChannelsRequest() {
		ApiRequest request = new ApiRequest();
		request.path = ONewsSdk.INSTANCE.API_CHANNELS();
		return request;
	}
    public void setVoteId(String voteId) {
        putParam("voteid", voteId);
    }

    public void setTeam(String team) {
        putParam("team", team);
    }

    public void setAppLang(String lang) {
        putParam("app_lang", lang);
    }

    /**
     * Ignores its argument and stores nothing.
     */
    @Deprecated
    public void deprecatedNoop(String key) {
    }

    public void setUuid(String uuid) {
        putParam("uuid", uuid);
    }

    /**
     * Formats language and country with Locale.US so the separator and digits stay fixed: an
     * English/US locale gives "en_US", and an empty country gives "en_".
     */
    public static String getLocaleTag(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return String.format(Locale.US, "%s_%s", new Object[]{locale.getLanguage(), locale.getCountry()});
    }

    public void setScenario(String scenario) {
        putParam("scenario", scenario);
    }

    public void setCType(String type) {
        putParam("ctype", type);
    }

    public void setAct(String act) {
        putParam("act", act);
    }

    /**
     * Stored as text, for example 10 becomes "10", which matches the String cast toPath applies to
     * count.
     */
    public void setCount(int count) {
        putParam("count", String.valueOf(count));
    }

    public void setOffset(String offset) {
        putParam("offset", offset);
    }

    public void setMode(String mode) {
        putParam("mode", mode);
    }

    public void setPid(String pid) {
        putParam("pid", pid);
    }

    public void setContentId(String contentId) {
        putParam("contentid", contentId);
    }

    public void setUrl(String url) {
        putParam("url", url);
    }

    public void setInterest(String interest) {
        putParam("interest", interest);
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        putParam("lastupdatetime", lastUpdateTime);
    }

    public String getLanguage() {
        // Falls back to "en" when the SDK language is null or empty, so app_lang is never blank.
        String language = ONewsSdk.INSTANCE.getONewsLanguage();
        if (TextUtils.isEmpty(language)) {
            language = "en";
        }
        return language;
    }

    public void setLac(String lac) {
        putParam("lac", lac);
    }

    public void setCell(String cid) {
        putParam("cell", cid);
    }

    public void setLocation(String lon, String lat) {
        putParam("lon", lon);
        putParam("lat", lat);
    }

    public void setMac(String mac) {
        putParam("mac", mac);
    }

    public void setSdkCity(String city) {
        putParam("sdk_city", city);
    }

    public void setServerCity(String city) {
        putParam("server_city", city);
    }

    public void setUserCity(String city) {
        putParam("user_city", city);
    }

    public void setDetailType(String detailType) {
        putParam("detail_type", detailType);
    }
}

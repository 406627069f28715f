/*
 * Fetches article details for a batch of content ids. `doInBackground` reads only the first query.
 * When the network is unavailable it returns a no-network marker without scenario or items and
 * sends nothing. Otherwise it sends one request, writes the bodies to the database and wraps the
 * response. `onPostExecute` passes the result to `onLoadFinished`, which is empty here for
 * subclasses to override.
 */
package com.cmcm.onews.loader;

import android.text.TextUtils;

import com.cmcm.onews.util.AppUtils;
import com.cmcm.onews.http.ApiRequest;
import com.cmcm.onews.http.NewsApi;
import com.cmcm.onews.model.NewsResponse;
import com.cmcm.onews.sdk.ONewsSdk;
import com.cmcm.onews.storage.NewsDbManager;

/**
 * The detail fetch (news/detail) for the content ids of a query: the answer carries each article's
 * body, which is also written to the stored rows of the query's scenario.
 */
public class ScoreBoardLoadTask extends WorkerTask<ScoreBoardQuery, Integer, RemoteLoadResult> {

    @Override
    protected RemoteLoadResult doInBackground(ScoreBoardQuery... queries) {
        ScoreBoardQuery q = queries[0];
        if (!AppUtils.isNetworkAvailable(ONewsSdk.INSTANCE.getAppContext())) {
            return new RemoteLoadResult().withNoNetwork();
        }
        ApiRequest request = ApiRequest.createDetailsRequest();
        request.setScenario(q.getScenario().getHexValue());
        request.setCType(q.getScenario().getCType());
        // All ids travel as one comma-joined parameter, so ["a1", "b2"] becomes "a1,b2".
        request.setContentId(TextUtils.join(",", q.getIds()));
        NewsResponse response = NewsApi.getInstance().requestScenario(q.getScenario(), request);
        // The database is updated before the result is built, so the stored rows already hold the
        // bodies when `onLoadFinished` runs.
        NewsDbManager.getInstance().updateItemDetails(response);
        RemoteLoadResult result = new RemoteLoadResult();
        result.setScenario(q.getScenario());
        result.setBatch(response);
        return result;
    }

    @Override
    protected void onPostExecute(RemoteLoadResult result) {
        onLoadFinished(result);
    }

    protected void onLoadFinished(RemoteLoadResult result) {
    }
}

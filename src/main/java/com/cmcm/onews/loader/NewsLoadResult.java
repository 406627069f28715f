/*
 * Gathers the items of several NewsBatch loads into one result. mergeResult replaces what was
 * collected when a batch is flagged reset and appends otherwise, while appendResult always
 * appends.
 */
package com.cmcm.onews.loader;

public class NewsLoadResult extends NewsBatch {

    public void mergeResult(NewsRequest q, NewsBatch r){
        if(r==null || r.getItems()==null){
            return;
        }
        if (r.reset) {
            getItems().clear();
            getItems().addAll(r.getItems());
        } else {
            getItems().addAll(r.getItems());
        }
    }
    /**
     * 1 when the loads brought news, 0 when they brought none.
     */
    public int getResultCode() {
        return getItems().isEmpty() ? 0 : 1;
    }

    public void appendResult(NewsBatch r){
        if(r==null || r.getItems()==null){
            return;
        }
        getItems().addAll(r.getItems());
    }
}

/*
 * The refresh, load-more and cancel operations that BaseModel implements for a given response
 * type.
 */
package com.cmcm.stimulate.knifegame.base;

import com.telbenex.common.http.model.BaseResponse2;

/**
 * @Description 定义获取数据的接口
 */
public interface IPaging<E> {

    void getRefreshData(boolean isCache, DataSource.OnLoadDataResultCallback<BaseResponse2<E>> listener);

    void getMoreData(DataSource.OnLoadDataResultCallback<BaseResponse2<E>> listener);

    void cancel();
}

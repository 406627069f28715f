/*
 * Defines the numeric result codes and the two-method callback through which the paging models
 * report loaded data or a failure code. onLoadSuccess also says whether the data came from cache.
 */
package com.cmcm.stimulate.knifegame.base;

/**
 * @Description 数据接口
 */
public interface DataSource {

    int CODE_SUCCESS = 1;                   // 成功

    int CODE_ERROR_TIMEOUT = 1000;          // 超时
    int CODE_PARAM_ERROR = 1000001;         // 请求参数错误
    int CODE_OPERATION_FAIL = 1000002;      // 操作失败
    int CODE_NO_SUCH_DATA = 1000003;        // 您请求的数据不存在

    int CODE_ERROR_NO_NET = 2000;           // 网络未连接
    int CODE_SYSTEM_ERROR = 2000001;        // 系统错误，用户体验上可以展示网络不好的异常界面
    int CODE_NO_MORE_DATA = 2000002;        // 无更多数据
    int CODE_CANCEL = 2000003;              // 取消请求
    int CODE_NO_CACHE = 2001;               // 没有缓存

    interface OnLoadDataResultCallback<E> {
        void onLoadSuccess(E t, boolean isInCache);
        void onLoadError(int errorCode);
    }
}

/*
 * Adapts DisposableSubscriber to simpler callbacks: onNext goes to onData, onComplete goes to the
 * overridable onRequestFinished, and onError logs the throwable and passes its message to
 * onFailure.
 */
package com.dordetra.sdk.modules.read.chapter

import io.reactivex.subscribers.DisposableSubscriber
import com.dordetra.sdk.utils.DebugLog

abstract class RequestSubscriber<T> : DisposableSubscriber<T>() {

    abstract fun onData(data: T?)

    abstract fun onFailure(error: String)

    override fun onNext(data: T?) {
        this.onData(data)
    }

    override fun onComplete() {
        onRequestFinished()
    }

    override fun onError(throwable: Throwable) {
        DebugLog.error("网络请求异常: " + throwable.toString())
        throwable.printStackTrace()

        val substring = throwable.message
        // A null message is passed on as an empty string.
        this.onFailure(substring ?: "")
    }

    open fun onRequestFinished() {
        DebugLog.verbose("接口请求完成！")
    }
}

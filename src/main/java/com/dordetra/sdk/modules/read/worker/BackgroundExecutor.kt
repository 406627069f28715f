/*
 * Runs lambdas on one shared pool with twice as many core threads as processors. Each lambda is
 * wrapped in FunctionCallable, and its Future is returned.
 */
package com.dordetra.sdk.modules.read.worker

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

internal object BackgroundExecutor {
    private var executor: ExecutorService = Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors() * 2)

    fun <R> submit(task: () -> R): Future<R> {
        return executor.submit(FunctionCallable(task))
    }
}

/*
 * Runs lambdas on one shared scheduled pool whose core thread count is twice the processor count,
 * and returns a Future holding each result.
 */
package com.dordetra.sdk.utils

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

object TaskExecutor {
    private val executor: ExecutorService = Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors() * 2)

    fun <R> submit(task: () -> R): Future<R> {
        return executor.submit(CallableTask(task))
    }
}

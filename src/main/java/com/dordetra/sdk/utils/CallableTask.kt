/*
 * Adapts a Kotlin lambda to Callable so an executor returns its result.
 */
package com.dordetra.sdk.utils

import java.util.concurrent.Callable

class CallableTask<R>(private val task: () -> R) : Callable<R> {
    override fun call(): R = task.invoke()
}

/*
 * Adapts a Kotlin lambda to Callable; call returns the lambda's result.
 */
package com.dordetra.sdk.modules.read.worker

import java.util.concurrent.Callable

internal class FunctionCallable<R>(private val function: () -> R) : Callable<R> {
    override fun call(): R {
        return function()
    }
}

/*
 * Adapts a no-argument Kotlin function to an RxJava Action called on run.
 */
package app.callbacks

import io.reactivex.functions.Action

internal class FunctionTask(private val function: () -> Unit): Action {
    override fun run() {
        function()
    }
}

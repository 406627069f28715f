package app.callbacks

import a.a.f.a_2

/**
 * Wraps a no-argument lambda so each call to run invokes it.
 */
internal class FunctionTask(private val function: () -> Unit): a_2 {
    override fun run() {
        function()
    }
}

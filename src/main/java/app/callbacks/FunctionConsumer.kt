package app.callbacks

import a.a.f.g

/**
 * Passes every accepted value, null included, straight to the lambda.
 */
internal class FunctionConsumer(private val function: (Any?) -> Unit): g {
    override fun accept(t: Any?) {
        function(t)
    }
}

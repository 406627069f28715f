/*
 * Adapts a Kotlin function to an RxJava Consumer by forwarding each item.
 */
package app.callbacks

import io.reactivex.functions.Consumer

internal class FunctionConsumer(private val function: (Any?) -> Unit): Consumer<Any?> {
    override fun accept(t: Any?) {
        function(t)
    }
}

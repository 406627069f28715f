/*
 * Adapts a Kotlin lambda to Runnable so it can be posted as a task.
 */
package com.dordetra.sdk.modules.read.page

internal class PageActionRunnable(private val action: () -> Unit) : Runnable {
    override fun run() {
        return action.invoke()
    }
}

package com.dordetra.sdk.modules.read.worker

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import java.lang.ref.WeakReference
import java.util.concurrent.Future

object UiThread {
    @JvmField
    val mainThread = Looper.getMainLooper().thread

    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun <R> runAsync(value: R, task: (R) -> Unit): Future<Unit> {
        // Exceptions from task are printed and swallowed, so the Future completes normally. Errors
        // still propagate.
        return BackgroundExecutor.submit { try { task(value) } catch (t: Exception) { t.printStackTrace() } }
    }

    /**
     * Runs [f] on ui thread if value and context is alive. Returns boolean that indicates
     * value and context is alive.
     *
     * @param value your object that will be passed to [f].
     * @param f code to be executed in UI thread.
     * @return true if value and context is alive, false otherwise.
     */
    @JvmStatic
    fun <R> runOnUiThreadIfAlive(value: R, f: (R) -> Unit): Boolean {
        // The reference is read at once while value is still strongly held, so actualValue is null
        // only when value is null.
        val valueRef = WeakReference(value)
        val actualValue: R? = valueRef.get()
        if (actualValue == null) {
            return false
        } else {
            // A finishing Activity or a detached Fragment counts as not alive: f is skipped and
            // false is returned.
            if (actualValue is Activity) {
                if (actualValue.isFinishing) {
                    return false
                }
            }
            if (actualValue is Fragment) {
                if (actualValue.isDetached) {
                    return false
                }
            }
        }
        // On the main thread f runs at once. Elsewhere it is posted and runs later, so the
        // aliveness check may be stale by then.
        if (mainThread == Thread.currentThread()) {
            f(actualValue)
        } else {
            mainHandler.post { f(actualValue) }
        }
        return true
    }
}

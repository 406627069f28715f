/*
 * Kotlin extension helpers for Android code. Background work goes to TaskExecutor, and UI work is
 * sent to the main looper through the shared mainHandler and mainThread values. Logging is gated
 * by the global debugEnabled flag. Theme attributes are resolved into colors or drawables, and the
 * click helpers debounce a view by toggling its isClickable flag.
 */
package com.dordetra.sdk.utils

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.support.annotation.AttrRes
import android.support.annotation.StringRes
import android.support.v4.app.Fragment
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.animation.Animation
import android.widget.TextView
import android.widget.Toast
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference
import java.util.concurrent.Future
import java.util.regex.Pattern

/****
 * 函数类级Kt扩展方法
 * */
@JvmField
var debugEnabled = false//true表示应用debug状态,例如所有log都有效,false表示非debug状态,只显示ERR级别的Log
/**
 * runIfAlive compares this by identity with the current thread to choose between calling directly
 * and posting.
 */
@JvmField
val mainThread = Looper.getMainLooper().thread
@JvmField
val mainHandler = Handler(Looper.getMainLooper())

/**
 * Exceptions thrown by task are printed and swallowed, so the returned Future completes normally
 * with Unit.
 */
fun <R> submitTask(obj: R, task: (R) -> Unit) = TaskExecutor.submit {
    try {
        task(obj)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Returns false without calling f for a null object, a finishing Activity or a detached Fragment.
 * Otherwise f runs at once on the main thread or is posted there, and true is returned.
 */
fun <R> runIfAlive(obj: R, f: (R) -> Unit): Boolean {
    val activity = WeakReference(obj).get()
    return when {
        null == activity -> false
        activity is Activity && activity.isFinishing -> false
        activity is Fragment && activity.isDetached -> false
        else -> {
            if (mainThread === Thread.currentThread()) {
                f(activity)
            } else {
                val p = activity
                mainHandler.post { f(p) }
            }
            true
        }
    }
}

fun Any.postToMainThread(run: () -> Unit) {
    mainHandler.post { run() }
}

fun Any.postToMainThreadDelayed(delay: Long, run: () -> Unit) {
    mainHandler.postDelayed({ run() }, delay)
}


fun Context.showToastRes(@StringRes messageRes: Int) = postToMainThread {
    Toast.makeText(this, messageRes, Toast.LENGTH_SHORT).show()
}

fun Context.showToast(message: String) = postToMainThread {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

/**
 * Non-ERR levels are dropped unless debugEnabled is set. The tag is the class name of obj.
 */
fun log(obj: Any, level: LogLevel, param: List<Any>) {
    if (debugEnabled || level == LogLevel.ERR) {
        val builder = StringBuilder()
        // Puts the separator between items but not after the last, so listOf("a", 1) gives "a |
        // 1".
        param.forEachIndexed { i, x -> builder.append(x.toString()).append(if (i == param.size - 1) "" else " | ") }
        when (level) {
            LogLevel.DEBUG -> Log.d(obj.javaClass.name, builder.toString())
            LogLevel.INFO -> Log.i(obj.javaClass.name, builder.toString())
            LogLevel.ERR -> Log.e(obj.javaClass.name, builder.toString())
        }
    }
}

/**
 * 函数toFieldMap将Obj的声明字段转换为字段名到字符串值的Map
 * 仅限于一层转化Obj
 **/
fun Any?.toFieldMap(): MutableMap<String, String> {
    val jsonObject = mutableMapOf<String, String>()
    if (this != null) {
        // Only fields declared on the runtime class are read, not inherited ones. Null values
        // become empty strings, and a null receiver yields an empty map.
        this::class.java.declaredFields.forEach {
            if (it.name != "Companion") {//跳过伴生对象字段
                it.isAccessible = true
                jsonObject[it.name] = it.get(this)?.toString() ?: ""
            }
        }
    }
    return jsonObject
}

fun <T> Observable<T>.subscribeSafely(onNext: ((T) -> Unit)? = null,
                                      onError: ((Throwable) -> Unit)? = null): Disposable {
    // Both handlers are always passed to subscribe, so when onError is null an error is dropped
    // instead of reaching RxJava's global handler.
    return this.subscribe({ onNext?.invoke(it) }, { onError?.invoke(it) })
}

/**
 * 函数AnyObj.postEvent(obj)是用以包裹EventBus.getDefault().post(obj)的
 * */
fun Any.postEvent(obj: Any) = EventBus.getDefault().post(obj)

fun View.getViewIdName(): String {
    return context.resources.getResourceEntryName(this.id)
}

fun Animation.setAnimationEndListener(callback: () -> Unit) {
    this.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation?) {
        }

        override fun onAnimationEnd(animation: Animation?) {
            callback()
        }

        override fun onAnimationStart(animation: Animation?) {
        }
    })
}

/**
 * Returns -1 when the theme has no such attribute. A reference is looked up as a color resource;
 * otherwise the raw data is taken as the color.
 */
fun Context.resolveColor(@AttrRes attr: Int): Int {
    val typedValue = TypedValue()
    return if (theme.resolveAttribute(attr, typedValue, true)) {
        if (typedValue.type == TypedValue.TYPE_REFERENCE) resources.getColor(typedValue.resourceId)
        else typedValue.data
    } else -1
}

fun Context.resolveDrawable(@AttrRes attr: Int): Drawable? {
    val typedValue = TypedValue()
    return if (theme.resolveAttribute(attr, typedValue, true)) {
        // Color literals become a ColorDrawable, and any other non-reference type gives null.
        if (typedValue.type == TypedValue.TYPE_REFERENCE) resources.getDrawable(typedValue.resourceId)
        else if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) ColorDrawable(typedValue.data)
        else null
    } else null
}

fun TextView.setTextColorFromAttr(@AttrRes attr: Int) {
    val typedValue = context.resolveColor(attr)
    if (typedValue != -1) this.setTextColor(typedValue)
}

/**
 * A click runs callback and disables the view, which becomes clickable again 250 ms later. Clicks
 * in between only keep it disabled.
 */
fun View.setOnSafeClick(callback: (View) -> Unit) {
    this.setOnClickListener {
        if (this.isClickable) {
            callback(it)
            this.postDelayed({ this.isClickable = true }, 250)
        }
        this.isClickable = false
    }
}

/**
 * Same 250 ms debounce as setOnSafeClick, but for a View.OnClickListener.
 */
fun View.setOnSafeClickListener(listener: View.OnClickListener) {
    this.setOnClickListener {
        if (this.isClickable) {
            listener.onClick(it)
            this.postDelayed({ this.isClickable = true }, 250)
        }
        this.isClickable = false
    }
}

fun String.isNumeric(): Boolean {
    return if (this.isEmpty()) {
        false
    } else {
        // Together with the empty check, this is true only for strings made of ASCII digits: "123"
        // passes, while "12a" and "-1" fail.
        val numeric = Pattern.compile("[0-9]*")
        val matcher = numeric.matcher(this)
        matcher.matches()
    }
}


/**
 * Uses a shorter 200 ms window than setOnSafeClickListener.
 */
fun View.setOnFastSafeClickListener(listener: View.OnClickListener) {
    this.setOnClickListener {
        if (this.isClickable) {
            listener.onClick(it)
            this.postDelayed({ this.isClickable = true }, 200)
        }
        this.isClickable = false
    }
}

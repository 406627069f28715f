/*
 * Draws a dark overlay that is visible only in night mode and hidden (GONE) otherwise. When
 * visible it shows one of three backgrounds: a custom drawable, plain black, or a black rectangle
 * with per-corner radii from XML attributes. The overlay uses the configured alpha, or 0.55 if
 * none is set. The mode is applied from AppConfig.NIGHT_MODE at construction and again on attach.
 * While the view is attached, it is registered on the default EventBus and follows each
 * NightModeEvent, as long as enable is true. A small id-keyed cache of findViewById results is
 * also kept.
 */
package com.dordetra.sdk.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View

import com.dordetra.sdk.AppConfig
import com.dordetra.sdk.R
import com.dordetra.sdk.modules.read.event.NightModeEvent

import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NightShadowView : View {


    private var drawable: Drawable? = null
    private var cornerTopLeftRadius: Float = 0.0f
    private var cornerTopRightRadius: Float = 0.0f
    private var cornerBottomRightRadius: Float = 0.0f
    private var cornerBottomLeftRadius: Float = 0.0f
    /**
     * -1 means no alpha was given. Any value outside 0..1 falls back to 0.55 when the overlay is
     * shown.
     */
    private var alpha = -1F
    /**
     * Only gates event-driven changes. onAttachedToWindow still applies AppConfig.NIGHT_MODE
     * whatever this value is.
     */
    private var enable = true

    fun getEnable(): Boolean {
        return enable
    }

    fun setEnable(enable: Boolean) {
        this.enable = enable
    }

    /**
     * 视图缓存
     * */
    private var viewCache: HashMap<Int, View>? = null


    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // setMode runs before initAttributes, so this first pass sees no drawable and zero radii.
        // The call in onAttachedToWindow applies the attributes.
        setMode(AppConfig.NIGHT_MODE)
        initAttributes(context, attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        setMode(AppConfig.NIGHT_MODE)
        initAttributes(context, attrs)
    }

    constructor(context: Context?, mAlpha: Float) : super(context) {
        setMode(AppConfig.NIGHT_MODE)
        // Assigned after setMode, so the construction pass uses 0.55. The configured alpha is only
        // applied on attach.
        alpha = mAlpha
    }


    constructor(context: Context?) : super(context) {
        setMode(AppConfig.NIGHT_MODE)
    }


    private fun initAttributes(context: Context?, attrs: AttributeSet?) {
        val typedArray = context!!.obtainStyledAttributes(attrs, R.styleable.NightShadowView)

        val size = typedArray.indexCount
        for (i in 0 until size) {
            val index = typedArray.getIndex(i)
            if (index == R.styleable.NightShadowView_cornerTopLeftRadius) {
                cornerTopLeftRadius = typedArray.getDimension(index, 0.0f)
            }
            if (index == R.styleable.NightShadowView_cornerTopRightRadius) {
                cornerTopRightRadius = typedArray.getDimension(index, 0.0f)
            }
            if (index == R.styleable.NightShadowView_cornerBottomRightRadius) {
                cornerBottomRightRadius = typedArray.getDimension(index, 0.0f)
            }
            if (index == R.styleable.NightShadowView_cornerBottomLeftRadius) {
                cornerBottomLeftRadius = typedArray.getDimension(index, 0.0f)
            }

            // cornerRadius overrides all four corners. The break ends the loop, so any attribute
            // that comes later in the iteration, such as the drawable, is not read.
            if (index == R.styleable.NightShadowView_cornerRadius) {
                cornerTopLeftRadius = typedArray.getDimension(index, 0.0f)
                cornerTopRightRadius = typedArray.getDimension(index, 0.0f)
                cornerBottomRightRadius = typedArray.getDimension(index, 0.0f)
                cornerBottomLeftRadius = typedArray.getDimension(index, 0.0f)
                break
            }

            if (index == R.styleable.NightShadowView_drawable) {
                drawable = typedArray.getDrawable(index)
            }
        }
        // Returns the TypedArray to the framework's pool once every attribute has been read.
        typedArray.recycle()
    }


    private fun setMode(isNight: Boolean) {
        if (isNight) {

            visibility = View.VISIBLE

            if (drawable != null) {
                setBackgroundDrawable(drawable)
            } else {
                // All radii zero gives a plain black background. Any non-zero corner switches to a
                // rounded GradientDrawable.
                if (cornerTopLeftRadius == 0.0f && cornerTopRightRadius == 0.0f && cornerBottomRightRadius == 0.0f && cornerBottomLeftRadius == 0.0f) {
                    setBackgroundColor(Color.BLACK)
                } else {
                    val drawable = GradientDrawable()
                    // cornerRadii takes eight values, x and y for each corner, clockwise from
                    // top-left. Each corner uses the same radius for both.
                    drawable.cornerRadii = floatArrayOf(cornerTopLeftRadius, cornerTopLeftRadius,
                            cornerTopRightRadius, cornerTopRightRadius,
                            cornerBottomRightRadius, cornerBottomRightRadius,
                            cornerBottomLeftRadius, cornerBottomLeftRadius)

                    drawable.shape = GradientDrawable.RECTANGLE
                    // 设置背景色为黑色
                    drawable.setColor(Color.BLACK)
                    setBackgroundDrawable(drawable)
                }
            }


            // For example, alpha -1 gives 0.55, while 0.3 is used as is.
            setAlpha(if (alpha in 0f..1f) alpha else 0.55f)

        } else {

            // GONE also removes the overlay from layout, so it takes no space during the day.
            visibility = View.GONE

        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        setMode(AppConfig.NIGHT_MODE)

        // EventBus throws if an object registers twice, and a view can be attached more than once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unregistering releases the bus's reference to the detached view and stops further events
        // from reaching it.
        EventBus.getDefault().unregister(this)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: NightModeEvent) {


        //处理阴影
        if (enable) {
            setMode(event.isNightMode())
        }


    }


    /**
     * The map is created on first use. A miss falls back to findViewById on this view's subtree,
     * and the result is stored under the id for later calls.
     */
    open fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view

    }

    open fun clearCache() {

        // Must be called when child views are replaced, otherwise findCachedView keeps returning
        // the old references.
        viewCache?.clear()
    }
}

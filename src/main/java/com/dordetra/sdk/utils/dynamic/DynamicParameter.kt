/*
 * Loads remote dynamic parameters that decide whether ads are hidden, the two between-ad switches
 * and the API host, and keeps them in SharedPreferences through shareUtil. loadDynamicParameter
 * first puts any stored host into ApiFactory2.baseUrl, then calls the dynamicParameter endpoint.
 * If that result is unusable or the call fails, requestDynamicBean fetches the same bean from
 * ApiFactory2.configUrl instead. Either path ends in saveDynamicBean, which persists the values,
 * re-applies the host and pushes the switches into AppConfig through loadSwitches.
 */
package com.dordetra.sdk.utils.dynamic

import a.a.p.c

import android.content.Context

import com.dordetra.sdk.AppConfig
import com.dordetra.sdk.RxTransformers
import com.dordetra.sdk.api.ApiFactory2
import com.dordetra.sdk.api.BookApi
import com.dordetra.sdk.bean.DynamicBean
import com.dordetra.sdk.bean.SDKCommonResult
import com.dordetra.sdk.utils.DebugLog
import com.dordetra.sdk.utils.SharedPreferencesUtil

import okhttp3.HttpUrl

/**
 *
 * 拉取动态参数 保存广告开关与接口地址
 * */
class DynamicParameter(private val context: Context) {


    /**
     * Shared store for the switches and host; saveDynamicBean writes to it and both restoreApiHost
     * and loadSwitches read from it.
     */
    val shareUtil: SharedPreferencesUtil = SharedPreferencesUtil(context)


    fun loadDynamicParameter() {

        // Runs before the service is created, so ApiFactory2.baseUrl already holds the last saved
        // host.
        restoreApiHost()


        ApiFactory2.createService(BookApi::class.java)
                .dynamicParameter
                .a(RxTransformers.instance.ioMainTransformer())
                .a(object : c<SDKCommonResult<DynamicBean>>() {
                    override fun onNext(t: SDKCommonResult<DynamicBean>) {

                        // When checkResultAvailable is false, the data is not saved and the bean
                        // is fetched from the second source instead.
                        if (t.checkResultAvailable()) {

                            saveDynamicBean(t.data)

                        } else {

                            requestDynamicBean()
                        }
                    }

                    override fun onComplete() {

                    }

                    override fun onError(t: Throwable) {

                        // A failure also falls back to the second source. That source ignores its
                        // own errors, so the fallback runs at most once per load.
                        requestDynamicBean()

                        DebugLog.error(t.toString())
                    }

                })

    }


    private fun restoreApiHost() {

        // The current baseUrl is the default, so when no host is stored the URL stays unchanged.
        ApiFactory2.baseUrl = shareUtil.getString(SharedPreferencesUtil.apiHostKey, ApiFactory2.baseUrl)

    }


    private fun saveDynamicBean(bean: DynamicBean) {

        saveString(SharedPreferencesUtil.dyAdIsHideSwitchKey, bean.dy_ad_is_hide_switch)

        saveString(SharedPreferencesUtil.dyAdVBetweenSwitchKey, bean.dy_ad_Vbetween_switch)

        saveString(SharedPreferencesUtil.dyAdHBetweenSwitchKey, bean.dy_ad_Hbetween_switch)

        // 只保存能被解析的接口地址
        saveString(SharedPreferencesUtil.apiHostKey, bean.api_host.validateUrl())

        // Re-reads the host so a newly saved valid host takes effect at once. A null or invalid
        // host was not written, so the earlier stored value is applied again.
        restoreApiHost()

        loadSwitches()

    }


    fun saveString(key: String, value: String?) {

        // Null values are skipped, which keeps whatever value was stored before.
        if (value == null) return

        shareUtil.putString3(key, value)
    }

    private fun String?.validateUrl(): String? {

        return if (this == null) null else {

            // HttpUrl.parse returns null for text it cannot parse, for example a host without an
            // http or https scheme, so such a value is dropped rather than saved.
            if (HttpUrl.parse(this) == null) null else this
        }
    }


    fun loadSwitches() {

        // toBoolean is true only for "true" (case-insensitive). A stored "1" gives false. With
        // nothing stored, ads are not hidden and both between switches are on.
        shareUtil.getString(SharedPreferencesUtil.dyAdIsHideSwitchKey, "false").toBoolean().let {
            AppConfig.DY_AD_IS_HIDE_SWITCH = it
        }

        shareUtil.getString(SharedPreferencesUtil.dyAdHBetweenSwitchKey, "true").toBoolean().let {
            AppConfig.DY_AD_HBETWEEN_SWITCH = it
        }

        shareUtil.getString(SharedPreferencesUtil.dyAdVBetweenSwitchKey, "true").toBoolean().let {
            AppConfig.DY_AD_VBETWEEN_SWITCH = it
        }

    }


    private fun requestDynamicBean() {

        ApiFactory2.createService(BookApi::class.java)
                .getDynamicByUrl(ApiFactory2.configUrl)
                .a(RxTransformers.instance.ioMainTransformer())
                .a(object : c<DynamicBean>() {
                    override fun onComplete() {

                    }


                    override fun onNext(t: DynamicBean) {

                        DebugLog.error(t.toString())

                        saveDynamicBean(t)

                    }

                    // Errors from the fallback are dropped with no retry, so the stored values and
                    // AppConfig stay as they were.
                    override fun onError(t: Throwable?) {

                    }

                })

    }


}

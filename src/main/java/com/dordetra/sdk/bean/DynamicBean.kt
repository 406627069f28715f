/*
 * Serializable holder of four nullable strings, all null until assigned.
 */
package com.dordetra.sdk.bean

import java.io.Serializable

class DynamicBean : Serializable {
    var api_host: String? = null
    var Dy_ad_is_hide_switch: String? = null
    var Dy_ad_Hbetween_switch: String? = null
    var Dy_ad_Vbetween_switch: String? = null

}

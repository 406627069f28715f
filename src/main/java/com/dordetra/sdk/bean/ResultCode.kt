/*
 * Integer result-code constants in a companion object: 0 and 20000 mean success, and 300001 to
 * 300003 describe catalog states.
 */
package com.dordetra.sdk.bean

/**
 * 常量类
 *
 */
class ResultCode {

    companion object {

        /**
         * 接口返回码（成功码）
         */

        //全本目录
        const val RESULT_ALL_CATLOG = 300002
        //部分目录
        const val RESULT_PART_CATLOG = 300003
        //有目录
        const val RESULT_HAS_CATLOG = 300001
        //成功0
        const val RESULT_SUCCESS = 0
        //成功20000
        const val RESULT_SUCCESS_20000 = 20000
    }

}

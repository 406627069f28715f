/*
 * Integer result codes: 0 for success, -1 to -12 for identity, parameter, verification and account
 * errors, and -100 to -102 for task errors. The last two are -1000 for unknown and the positive
 * 1001 for a network failure.
 */
package com.cmcm.stimulate.giftad;

public class NetworkErrorcode {

	public static int ERROR_SUCCESS = 0;
	/** 用户凭证错误 **/
	public static int ERROR_USER_IDENTITY = -1;
	/** 参数错误 **/
	public static int ERROR_PARAM = -2;
	/** 手机号码错误 **/
	public static int ERROR_PHONT_NUM = -3;
	/** 验证码错误 **/
	public static int ERROR_VERIFICATION_CODE = -4;
	/** 操作太频繁 **/
	public static int ERROR_VERIFICATION_CODE_SEND= -5;
	/** 第三方验证失败 **/
	public static int ERROR_THIRDPARTY_VERIFI = -6;
	/** 操作太频繁 **/
	public static int ERROR_OPERATION = -7;
	/** 用户不存 **/
	public static int ERROR_TARGET_USER_NOT_EXIST = -8;
	/** 积分记录失败 收款方 **/
	public static int ERROR_POINT_WRONG = -10;
	/** 订单号不存在 **/
	public static int ERROR_ORDER_NOT_EXIST = -11;
	/** 兑吧账户不匹配 **/
	public static int ERROR_FLOW_MERCHANT_WRONG = -12;
	
	
	/** 任务不存在 **/
	public static int ERROR_TASK_NOT_EXIST= -100;
	/** 任务已失效 **/
	public static int ERROR_TASK_IS_EXHAUSTED = -101;
	/** 积分记录失败 **/
	public static int ERROR_POINT_RECORD_REPEAT = -102;
	
	/** 未知 **/
	public static int ERROR_UNKNOWN = -1000;
	/** 网络失败 **/
	public static int ERROR_NETWORK_FAIL = 1001;
}

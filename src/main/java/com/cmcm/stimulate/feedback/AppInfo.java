/*
 * Plain mutable holder of app and device identifiers; FeedBackController.getAppInfo fills all but
 * last_url.
 */
package com.cmcm.stimulate.feedback;

public class AppInfo {
	public String appId;
	public String androidId;
	public String channelId;
	public String version;
	public String uuid;
	public String sysversion;
	public String model;
	public String syslang;
	public String mcc;
	public String last_url;//上一个页面来源
}

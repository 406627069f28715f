/*
 * Wraps one private SharedPreferences file, named from the package name plus "_onews_config",
 * behind a process-wide instance with typed getters and setters. Reads go straight to the
 * preferences. Each put builds an editor for a single key and saves it with apply() on API 9 and
 * later, or commit() below that. The interest-report flag is a fixed key layered on getBoolean and
 * putBoolean.
 */
package com.cmcm.onews.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class AppConfigPrefs
{
  /**
   * Same literal that isInterestReported and markInterestReported spell out directly instead of
   * referencing this constant.
   */
  private static final String INTEREST_REPORT_KEY = "onews_interest_report";
  private static AppConfigPrefs sInstance = null;
  private String configName = null;
  private SharedPreferences prefs = null;
  
  private AppConfigPrefs(Context context)
  {
    this.configName = context.getPackageName() + "_onews_config";
    // Mode 0 is Context.MODE_PRIVATE, so the file is readable only by this app.
    this.prefs = context.getSharedPreferences(this.configName, 0);
  }
  
  public static AppConfigPrefs getInstance(Context context)
  {
    if (sInstance == null) {
      // Caching the application context keeps the singleton from holding on to whichever Activity
      // or Service was passed in.
      sInstance = new AppConfigPrefs(context.getApplicationContext());
    }
    return sInstance;
  }
  
  public boolean getBoolean(String key, boolean defaultValue)
  {
    return getPrefs().getBoolean(key, defaultValue);
  }
  
  public long getLong(String key, long defaultValue)
  {
    return getPrefs().getLong(key, defaultValue);
  }
  
  private SharedPreferences getPrefs()
  {
    return this.prefs;
  }
  
  public int getInt(String key, int defaultValue)
  {
    return getPrefs().getInt(key, defaultValue);
  }
  
  public String getString(String key, String defaultValue)
  {
    return getPrefs().getString(key, defaultValue);
  }
  
  public boolean isInterestReported()
  {
    return getBoolean("onews_interest_report", false);
  }
  
  public void markInterestReported()
  {
    putBoolean("onews_interest_report", true);
  }
  
  public void putBoolean(String key, boolean value)
  {
    SharedPreferences.Editor editor = getPrefs().edit();
    editor.putBoolean(key, value);
    // apply() updates memory at once and writes to disk in the background. commit() blocks on the
    // disk write and is the only option before API 9.
    if (Build.VERSION.SDK_INT >= 9)
    {
      editor.apply();
      return;
    }
    editor.commit();
  }
  
  public void putInt(String key, int value)
  {
    SharedPreferences.Editor editor = getPrefs().edit();
    editor.putInt(key, value);
    if (Build.VERSION.SDK_INT >= 9)
    {
      editor.apply();
      return;
    }
    editor.commit();
  }
  
  public void putLong(String key, Long value)
  {
    SharedPreferences.Editor editor = getPrefs().edit();
    // Unboxing means a null value throws NullPointerException before anything is written.
    editor.putLong(key, value.longValue());
    if (Build.VERSION.SDK_INT >= 9)
    {
      editor.apply();
      return;
    }
    editor.commit();
  }
  
  public void putString(String key, String value)
  {
    SharedPreferences.Editor editor = getPrefs().edit();
    editor.putString(key, value);
    if (Build.VERSION.SDK_INT >= 9)
    {
      editor.apply();
      return;
    }
    editor.commit();
  }
}

package com.cmcm.onews.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * Process-wide wrapper around one SharedPreferences file, named from the package name with
 * "_onews_config" appended.
 */
public class AppConfigPrefs
{
  private static final String INTEREST_REPORT_KEY = "onews_interest_report";
  private static AppConfigPrefs sInstance = null;
  private String configName = null;
  private SharedPreferences prefs = null;
  
  private AppConfigPrefs(Context paramContext)
  {
    this.configName = new String(paramContext.getPackageName() + "_onews_config");
    this.prefs = paramContext.getSharedPreferences(this.configName, 0);
  }
  
  /**
   * Creates the instance lazily without locking and keeps only the application context, so an
   * Activity passed in is not held.
   */
  public static AppConfigPrefs getInstance(Context paramContext)
  {
    if (sInstance == null) {
      sInstance = new AppConfigPrefs(paramContext.getApplicationContext());
    }
    return sInstance;
  }
  
  public boolean getBoolean(String paramString, boolean paramBoolean)
  {
    return getPrefs().getBoolean(paramString, paramBoolean);
  }
  
  public long getLong(String paramString, long paramLong)
  {
    return getPrefs().getLong(paramString, paramLong);
  }
  
  private SharedPreferences getPrefs()
  {
    return this.prefs;
  }
  
  public int getInt(String paramString, int paramInt)
  {
    return getPrefs().getInt(paramString, paramInt);
  }
  
  public String getString(String paramString1, String paramString2)
  {
    return getPrefs().getString(paramString1, paramString2);
  }
  
  public boolean isInterestReported()
  {
    return getBoolean("onews_interest_report", false);
  }
  
  public void markInterestReported()
  {
    putBoolean("onews_interest_report", true);
  }
  
  public void putBoolean(String paramString, boolean paramBoolean)
  {
    SharedPreferences.Editor localEditor = getPrefs().edit();
    localEditor.putBoolean(paramString, paramBoolean);
    // apply() exists from API 9 and writes to disk in the background; older releases fall back to
    // the blocking commit().
    if (Build.VERSION.SDK_INT >= 9)
    {
      localEditor.apply();
      return;
    }
    localEditor.commit();
  }
  
  public void putInt(String paramString, int paramInt)
  {
    SharedPreferences.Editor localEditor = getPrefs().edit();
    localEditor.putInt(paramString, paramInt);
    if (Build.VERSION.SDK_INT >= 9)
    {
      localEditor.apply();
      return;
    }
    localEditor.commit();
  }
  
  /**
   * The value is unboxed, so a null Long throws NullPointerException before anything is written.
   */
  public void putLong(String paramString, Long paramLong)
  {
    SharedPreferences.Editor localEditor = getPrefs().edit();
    localEditor.putLong(paramString, paramLong.longValue());
    if (Build.VERSION.SDK_INT >= 9)
    {
      localEditor.apply();
      return;
    }
    localEditor.commit();
  }
  
  public void putString(String paramString1, String paramString2)
  {
    SharedPreferences.Editor localEditor = getPrefs().edit();
    localEditor.putString(paramString1, paramString2);
    if (Build.VERSION.SDK_INT >= 9)
    {
      localEditor.apply();
      return;
    }
    localEditor.commit();
  }
}

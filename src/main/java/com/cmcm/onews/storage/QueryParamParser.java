package com.cmcm.onews.storage;

import android.net.Uri;
import android.text.TextUtils;

import com.cmcm.onews.model.ONewsScenario;

import java.util.HashMap;
import java.util.Map;

public class QueryParamParser
{
  public static final String TABLE_KEY = "table";
  public static final String GROUP_KEY = "group";
  public static final String HAVING_KEY = "having";
  public static final String ORDER_KEY = "order";
  public static final String LIMIT_KEY = "limit";
  public static final String COUNT_KEY = "count";

  /**
   * Every option key is always present in the result. A missing, empty or literal "null" value
   * (any case) is stored as null, so "?limit=NULL&order=" yields null for both limit and order.
   */
  public static Map<String, String> parseOptions(Uri paramUri)
  {
    Map<String, String> localHashMap = new HashMap<>();
    String str1 = paramUri.getQueryParameter("group");
    if ((!TextUtils.isEmpty(str1)) && (!"null".equalsIgnoreCase(str1))) {
      localHashMap.put("group", str1);
    } else {
      localHashMap.put("group", null);
    }
    String str2 = paramUri.getQueryParameter("having");
    if ((!TextUtils.isEmpty(str2)) && (!"null".equalsIgnoreCase(str2))) {
      localHashMap.put("having", str2);
    } else {
      localHashMap.put("having", null);
    }
    String str3 = paramUri.getQueryParameter("order");
    if ((!TextUtils.isEmpty(str3)) && (!"null".equalsIgnoreCase(str3))) {
      localHashMap.put("order", str3);
    } else {
      localHashMap.put("order", null);
    }
    String str4 = paramUri.getQueryParameter("limit");
    if ((!TextUtils.isEmpty(str4)) && (!"null".equalsIgnoreCase(str4))) {
      localHashMap.put("limit", str4);
    } else {
      localHashMap.put("limit", null);
    }
    String str5 = paramUri.getQueryParameter("count");
    if ((!TextUtils.isEmpty(str5)) && (!"null".equalsIgnoreCase(str5))) {
      localHashMap.put("count", str5);
    } else {
      localHashMap.put("count", null);
    }
    return localHashMap;
  }

  public static ONewsScenario parseScenario(Uri paramUri)
  {
    String str = paramUri.getQueryParameter("table");
    if (!TextUtils.isEmpty(str)) {
      return ONewsScenario.fromString(str);
    }
    // Without a "table" parameter the scenario comes from low byte -1.
    return ONewsScenario.fromLowByte((byte)-1);
  }

  public static ONewsScenario parseScenarioFromTable(Uri paramUri)
  {
    String str = paramUri.getQueryParameter("table");
    if (!TextUtils.isEmpty(str)) {
      return ONewsScenario.fromString(str);
    }
    return ONewsScenario.fromLowByte((byte)-1);
  }

  /**
   * A null map gives "", but a key holding null gives null, so callers must handle both.
   */
  public static String getGroup(Map<String, String> paramMap)
  {
    if (paramMap != null) {
      return paramMap.get("group");
    }
    return "";
  }

  public static String getHaving(Map<String, String> paramMap)
  {
    if (paramMap != null) {
      return paramMap.get("having");
    }
    return "";
  }

  public static String getOrder(Map<String, String> paramMap)
  {
    if (paramMap != null) {
      return paramMap.get("order");
    }
    return "";
  }

  /**
   * Unlike getGroup, a null map throws here. Only text that parses as an int survives, normalized:
   * "05" becomes "5", while "ten" or a value beyond int range becomes "".
   */
  public static String getLimit(Map<String, String> paramMap)
  {
    String str = paramMap.get("limit");
    if (TextUtils.isEmpty(str)) {
      return "";
    }
    try
    {
      return String.valueOf(Integer.parseInt(str));
    }
    catch (Exception e)
    {
      return "";
    }
  }

  public static String getCount(Map<String, String> map)
  {
    String countStr = map.get("count");
    if (TextUtils.isEmpty(countStr)) {
      return "";
    }
    try
    {
      return String.valueOf(Integer.parseInt(countStr));
    }
    catch (Exception e)
    {
      return "";
    }
  }
}

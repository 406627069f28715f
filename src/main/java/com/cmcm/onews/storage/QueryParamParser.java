/*
 * Reads provider query options back out of a content URI's query parameters. parseOptions stores
 * the group, having, order, limit and count parameters under the same names, and the get* helpers
 * read them back. Limit and count are reduced to a plain integer string. The two scenario parsers
 * build an ONewsScenario from the table parameter.
 */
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

  public static Map<String, String> parseOptions(Uri uri)
  {
    Map<String, String> options = new HashMap<>();
    String group = uri.getQueryParameter("group");
    // An empty value and the text "null" in any letter case are both stored as null. The key is
    // present in the map either way.
    if ((!TextUtils.isEmpty(group)) && (!"null".equalsIgnoreCase(group))) {
      options.put("group", group);
    } else {
      options.put("group", null);
    }
    String having = uri.getQueryParameter("having");
    if ((!TextUtils.isEmpty(having)) && (!"null".equalsIgnoreCase(having))) {
      options.put("having", having);
    } else {
      options.put("having", null);
    }
    String order = uri.getQueryParameter("order");
    if ((!TextUtils.isEmpty(order)) && (!"null".equalsIgnoreCase(order))) {
      options.put("order", order);
    } else {
      options.put("order", null);
    }
    String limit = uri.getQueryParameter("limit");
    if ((!TextUtils.isEmpty(limit)) && (!"null".equalsIgnoreCase(limit))) {
      options.put("limit", limit);
    } else {
      options.put("limit", null);
    }
    String count = uri.getQueryParameter("count");
    if ((!TextUtils.isEmpty(count)) && (!"null".equalsIgnoreCase(count))) {
      options.put("count", count);
    } else {
      options.put("count", null);
    }
    return options;
  }

  public static ONewsScenario parseScenario(Uri uri)
  {
    String table = uri.getQueryParameter("table");
    if (!TextUtils.isEmpty(table)) {
      return ONewsScenario.fromString(table);
    }
    // Without a table parameter, this falls back to the scenario for low byte -1.
    // parseScenarioFromTable below behaves identically.
    return ONewsScenario.fromLowByte((byte)-1);
  }

  public static ONewsScenario parseScenarioFromTable(Uri uri)
  {
    String table = uri.getQueryParameter("table");
    if (!TextUtils.isEmpty(table)) {
      return ONewsScenario.fromString(table);
    }
    return ONewsScenario.fromLowByte((byte)-1);
  }

  public static String getGroup(Map<String, String> options)
  {
    // A null map gives "", while a missing or nulled key gives null, so callers may receive
    // either.
    if (options != null) {
      return options.get("group");
    }
    return "";
  }

  public static String getHaving(Map<String, String> options)
  {
    if (options != null) {
      return options.get("having");
    }
    return "";
  }

  public static String getOrder(Map<String, String> options)
  {
    if (options != null) {
      return options.get("order");
    }
    return "";
  }

  public static String getLimit(Map<String, String> options)
  {
    // Unlike the getters above, this one dereferences options without a null check. The value is
    // parsed as an int and printed back: "007" gives "7", while "abc" or "10,20" gives "".
    String limit = options.get("limit");
    if (TextUtils.isEmpty(limit)) {
      return "";
    }
    try
    {
      return String.valueOf(Integer.parseInt(limit));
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
      // Same normalisation as getLimit: empty or non-integer text gives "", and valid text is
      // reprinted as a plain int.
      return String.valueOf(Integer.parseInt(countStr));
    }
    catch (Exception e)
    {
      return "";
    }
  }
}

package com.cm.request;

/**
 * A request the news SDK hands to the app's base dependence (OnewsBaseHandler.handleRequest).
 */
public class RequestInfo {
}

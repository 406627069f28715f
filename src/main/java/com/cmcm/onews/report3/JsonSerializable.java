/*
 * Turns an object into a JSONObject for report request payloads.
 */
package com.cmcm.onews.report3;

import org.json.JSONObject;

public interface JsonSerializable {
    JSONObject toJson();
}

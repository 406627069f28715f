/*
 * Declares an empty interface with no methods, so implementing it only tags a type.
 */
package com.cmcm.cmnews.commonlibrary;

public interface CommonMarker {
}

/*
 * Non-instantiable holder; the private constructor blocks creating instances.
 */
package com.cmcm.onews.sdk.uri;

public final class ScenarioUris {
    private ScenarioUris() {
    }
}

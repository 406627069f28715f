/*
 * An empty implementation of AdDispatcher that holds no state and does nothing.
 */
package com.cmcm.ad.api.sdk.init;

public class AdDispatcherImpl implements AdDispatcher {
}

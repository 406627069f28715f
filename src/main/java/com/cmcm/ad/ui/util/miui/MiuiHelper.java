package com.cmcm.ad.ui.util.miui;

/**
 * Created before an ad download starts from the tip dialog; it holds nothing.
 */
public class MiuiHelper {
}

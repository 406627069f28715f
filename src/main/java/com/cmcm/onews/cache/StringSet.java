/*
 * Process-wide set of strings held in one static HashSet; addValue records a value and
 * containsValue checks for it.
 */
package com.cmcm.onews.cache;

import java.util.HashSet;

public class StringSet {
    private static HashSet<String> values = new HashSet<>();
    public static boolean containsValue(String value){
        return values.contains(value);
    }
    public static void addValue(String value){
        values.add(value);
    }
}

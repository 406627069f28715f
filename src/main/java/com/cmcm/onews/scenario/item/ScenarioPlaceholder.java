/*
 * Empty class with no fields or methods; only its type carries meaning.
 */
package com.cmcm.onews.scenario.item;

public class ScenarioPlaceholder {
}

/*
 * Carries a scenario and a key string through its getter and setter; toString logs only the
 * scenario, never the key.
 */
package com.cmcm.onews.loader;

import com.cmcm.onews.model.ONewsScenario;

public class KeyQuery extends NewsRequest {

	private String key;
	
	public KeyQuery(ONewsScenario scenario) {
		super(scenario);
	}

	@Override
	public String toString() {
		return "" + String.format("[查询参数|缓存] %s\n", getScenario());
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}

/*
 * Stand-in for GrowingIO's Configuration (analytics agent, com.growingio.android.sdk). Its settings go nowhere.
 */
package com.growingio.android.sdk.collection;

public class Configuration {

	public Configuration(String projectId) {
	}

	public Configuration setURLScheme(String urlScheme) {
		return this;
	}

	public Configuration useID() {
		return this;
	}

	public Configuration setChannel(String channel) {
		return this;
	}

	public Configuration trackAllFragments() {
		return this;
	}
}

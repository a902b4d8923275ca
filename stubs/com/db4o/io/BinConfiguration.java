// Stands in for db4o's com.db4o.io.BinConfiguration.
package com.db4o.io;

public class BinConfiguration {

	private final String uri;

	public BinConfiguration(String uri) {
		this.uri = uri;
	}

	public String uri() {
		return uri;
	}
}

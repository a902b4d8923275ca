// Stands in for db4o's com.db4o.io.BinConfiguration.
package com.db4o.io;

public class BinConfiguration {

	private final String uri;
	private final boolean readOnly;

	public BinConfiguration(String uri, boolean readOnly) {
		this.uri = uri;
		this.readOnly = readOnly;
	}

	public String uri() {
		return uri;
	}

	public boolean readOnly() {
		return readOnly;
	}
}

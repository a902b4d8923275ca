// Stands in for db4o's com.db4o.Db4oEmbedded: configurations and file-backed containers.
package com.db4o;

import com.db4o.config.EmbeddedConfiguration;

public class Db4oEmbedded {

	public static EmbeddedConfiguration newConfiguration() {
		return new EmbeddedConfiguration();
	}

	/** Opens the container file at path, reading what was committed there before. */
	public static ObjectContainer openFile(EmbeddedConfiguration config, String path) {
		return new FileContainer(config, path);
	}
}

// Stands in for db4o's com.db4o.config.EmbeddedConfiguration (with its common and file parts).
package com.db4o.config;

import com.db4o.io.FileStorage;
import com.db4o.io.Storage;

import java.util.HashMap;
import java.util.Map;

public class EmbeddedConfiguration {

	private final CommonConfiguration common = new CommonConfiguration();
	private final FileConfiguration file = new FileConfiguration();

	public CommonConfiguration common() {
		return common;
	}

	public FileConfiguration file() {
		return file;
	}

	public static class CommonConfiguration {
		private final Map<Class<?>, ObjectClass> classes = new HashMap<>();

		public ObjectClass objectClass(Class<?> clazz) {
			return classes.computeIfAbsent(clazz, c -> new ObjectClass());
		}

		/** The settings made for exactly this class, or null when none were made. */
		public ObjectClass settingsFor(Class<?> clazz) {
			return classes.get(clazz);
		}
	}

	public static class ObjectClass {
		private boolean cascadeOnDelete;

		public void cascadeOnDelete(boolean flag) {
			cascadeOnDelete = flag;
		}

		// Each commit writes every stored object as it is in memory, so an update always reaches
		// all members and these two settings change nothing.
		public void cascadeOnUpdate(boolean flag) {
		}

		public void updateDepth(int depth) {
		}

		public boolean cascadesOnDelete() {
			return cascadeOnDelete;
		}
	}

	public static class FileConfiguration {
		private Storage storage = new FileStorage();

		public void storage(Storage storage) {
			this.storage = storage;
		}

		public Storage storage() {
			return storage;
		}
	}
}

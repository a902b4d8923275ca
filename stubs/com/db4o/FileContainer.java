// Stands in for db4o's embedded file container: objects live in memory, commit writes them to the file.
package com.db4o;

import com.db4o.config.EmbeddedConfiguration;
import com.db4o.config.EmbeddedConfiguration.ObjectClass;
import com.db4o.ext.ExtObjectContainer;
import com.db4o.io.Bin;
import com.db4o.io.BinConfiguration;
import com.db4o.query.Query;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.esotericsoftware.kryo.util.DefaultInstantiatorStrategy;

import org.objenesis.strategy.StdInstantiatorStrategy;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * store() adds a root; whatever a root reaches through fields, collections, maps and arrays is
 * stored too. Objects keep their identity while open. File: 4-byte length, then the roots (Kryo).
 */
final class FileContainer implements ExtObjectContainer {

	private final EmbeddedConfiguration config;
	private final String path;
	private final List<Object> roots = new ArrayList<>();
	private final Set<Object> rootSet = Collections.newSetFromMap(new IdentityHashMap<>());
	private final Bin bin;
	private boolean closed;

	FileContainer(EmbeddedConfiguration config, String path) {
		this.config = config;
		this.path = path;
		// The file stays open until close(), so a file deleted meanwhile takes later commits with it.
		bin = config.file().storage().open(new BinConfiguration(path));
		if (bin.length() < 4)
			return;
		byte[] size = new byte[4];
		bin.read(0, size, 4);
		byte[] data = new byte[ByteBuffer.wrap(size).getInt()];
		bin.read(4, data, data.length);
		for (Object o : (List<?>) kryo().readClassAndObject(new Input(data)))
			store(o);
	}

	private static Kryo kryo() {
		Kryo kryo = new Kryo();
		kryo.setRegistrationRequired(false);
		kryo.setReferences(true);
		kryo.setInstantiatorStrategy(new DefaultInstantiatorStrategy(new StdInstantiatorStrategy()));
		// The loader that loaded this class also resolves the app's classes (under Robolectric
		// both come from the sandbox loader).
		kryo.setClassLoader(FileContainer.class.getClassLoader());
		return kryo;
	}

	private void open() {
		if (closed)
			throw new IllegalStateException("container closed: " + path);
	}

	public void store(Object obj) {
		open();
		if (rootSet.add(obj))
			roots.add(obj);
	}

	/** Members of a class without cascadeOnDelete stay stored, each as a root of its own. */
	public void delete(Object obj) {
		open();
		if (rootSet.remove(obj))
			roots.removeIf(r -> r == obj);
		ObjectClass settings = config.common().settingsFor(obj.getClass());
		if (settings == null || !settings.cascadesOnDelete()) {
			List<Object> members = new ArrayList<>();
			members(obj, members);
			for (Object m : members)
				store(m);
		}
	}

	public void commit() {
		open();
		Output out = new Output(4096, -1);
		kryo().writeClassAndObject(out, new ArrayList<>(roots));
		byte[] data = out.toBytes();
		bin.write(0, ByteBuffer.allocate(4).putInt(data.length).array(), 4);
		bin.write(4, data, data.length);
		bin.sync();
	}

	public boolean close() {
		if (!closed)
			try {
				commit();
			} finally {
				closed = true;
				bin.close();
			}
		return true;
	}

	public Query query() {
		open();
		return new Query(this::stored);
	}

	public <T> List<T> query(Class<T> clazz) {
		Query q = query();
		q.constrain(clazz);
		return q.execute();
	}

	public ExtObjectContainer ext() {
		return this;
	}

	public boolean isClosed() {
		return closed;
	}

	/** Every stored object: the roots and all they reach, each once, depth first in root order. */
	private List<Object> stored() {
		List<Object> out = new ArrayList<>();
		Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
		for (Object r : roots)
			visit(r, seen, out);
		return out;
	}

	private static void visit(Object o, Set<Object> seen, List<Object> out) {
		if (!seen.add(o))
			return;
		out.add(o);
		List<Object> members = new ArrayList<>();
		members(o, members);
		for (Object m : members)
			visit(m, seen, out);
	}

	/** Adds the objects held in o's fields, looking inside collections, maps and arrays. */
	private static void members(Object o, List<Object> out) {
		for (Class<?> c = o.getClass(); c != null && c != Object.class; c = c.getSuperclass())
			for (Field f : c.getDeclaredFields())
				if (!Modifier.isStatic(f.getModifiers()) && !f.getType().isPrimitive())
					try {
						f.setAccessible(true);
						held(f.get(o), out);
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
	}

	private static void held(Object v, List<Object> out) {
		if (v instanceof Collection)
			for (Object e : (Collection<?>) v)
				held(e, out);
		else if (v instanceof Map)
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				held(e.getKey(), out);
				held(e.getValue(), out);
			}
		else if (v instanceof Object[])
			for (Object e : (Object[]) v)
				held(e, out);
		else if (v != null && !(v instanceof Enum) && !platform(v.getClass().getName()))
			out.add(v);
	}

	/** Values of platform classes (strings, numbers, dates...) are data, not stored objects. */
	private static boolean platform(String name) {
		return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.");
	}
}

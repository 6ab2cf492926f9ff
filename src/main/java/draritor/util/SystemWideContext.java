package draritor.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One process-wide registry from a type to the instance registered for it. put and putInstance
 * fill the same map; get gives null when nothing is registered for the type.
 */
public final class SystemWideContext {

	private static final Map<Class<?>, Object> instances = new ConcurrentHashMap<Class<?>, Object>();

	private SystemWideContext() {
	}

	public static Object get(Class<?> type) {
		return instances.get(type);
	}

	public static void put(Class<?> type, Object instance) {
		instances.put(type, instance);
	}

	public static void putInstance(Class<?> type, Object instance) {
		put(type, instance);
	}
}

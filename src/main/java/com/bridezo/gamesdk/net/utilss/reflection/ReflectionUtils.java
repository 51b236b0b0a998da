package com.bridezo.gamesdk.net.utilss.reflection;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ReflectionUtils {

	/**
	 * The class behind a type: the type itself, or the raw class of a parameterized type.
	 */
	@SuppressWarnings("unchecked")
	public static <T> Class<T> discoverType(Type type) {
		if (type instanceof ParameterizedType) {
			return (Class<T>) ((ParameterizedType) type).getRawType();
		}
		// Any other Type, such as a wildcard or a type variable, fails this cast with
		// ClassCastException.
		return (Class<T>) type;
	}
}

/*
 * createStrongObjectFromJSON parses the text, and fill builds the model through its no-argument
 * constructor. fill then walks the class chain up to Object and sets fields by reflection. convert
 * shapes each JSON value to the field's type: strings come from toString, numbers from numbers or
 * numeric text, and booleans from 1 or true. Lists are converted element by element, and nested
 * objects by a recursive fill; any other value is set as it is.
 */
package com.bridezo.gamesdk.net.utilss.json;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Fills a model from JSON: each non-static field of the class and its superclasses takes the
 * value of the key with the same name.
 */
public class JsonUtility {

	public static <T> T createStrongObjectFromJSON(Class<T> type, String json) throws Exception {
		return fill(type, new JSONObject(json));
	}

	private static <T> T fill(Class<T> type, JSONObject object) throws Exception {
		T instance = type.getDeclaredConstructor().newInstance();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				// A missing key or a JSON null leaves the field at its constructor default, so an
				// absent int stays 0 and an absent list stays null.
				if (Modifier.isStatic(field.getModifiers()) || !object.has(field.getName()) || object.isNull(field.getName())) {
					continue;
				}
				field.setAccessible(true);
				field.set(instance, convert(field.getType(), field.getGenericType(), object.get(field.getName())));
			}
		}
		return instance;
	}

	private static Object convert(Class<?> type, Type genericType, Object value) throws Exception {
		if (type == String.class) {
			return value.toString();
		}
		if (type == int.class || type == Integer.class) {
			// Quoted text such as " 12 " becomes 12. Text that isn't a number throws
			// NumberFormatException out of createStrongObjectFromJSON.
			return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim());
		}
		if (type == long.class || type == Long.class) {
			return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString().trim());
		}
		if (type == double.class || type == Double.class) {
			return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString().trim());
		}
		if (type == float.class || type == Float.class) {
			return value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(value.toString().trim());
		}
		if (type == boolean.class || type == Boolean.class) {
			String text = value.toString().trim();
			// Any text other than 1 or true (case ignored) gives false, so "yes" and "0" both give
			// false.
			return text.equals("1") || text.equalsIgnoreCase("true");
		}
		if (List.class.isAssignableFrom(type)) {
			Type itemType = ((ParameterizedType) genericType).getActualTypeArguments()[0];
			JSONArray array = (JSONArray) value;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				// The element type is cast to Class, so list elements must be declared as a plain
				// class such as Datas.
				list.add(convert((Class<?>) itemType, itemType, array.get(i)));
			}
			return list;
		}
		if (value instanceof JSONObject) {
			return fill(type, (JSONObject) value);
		}
		return value;
	}
}

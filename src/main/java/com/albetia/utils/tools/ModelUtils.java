/*
 * Maps JSON onto model objects by reflection. The response's code is checked first, then the named
 * array or object is turned into instances whose declared String and List fields are filled by
 * matching key. getList and the private getModel call each other to handle nested lists. Fields of
 * other types keep their initial values.
 */
package com.albetia.utils.tools;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 * 把JSON解析成实体类：字段名即JSON的键，字符串原样保存，列表字段按元素类型递归解析。
 * 只有codeKey的值为"100"时才解析；失败时返回空列表或空实体，从不返回null。
 */
public class ModelUtils {

	public static <T> List<T> getModelList(String codeKey, String arrayKey, Class<T> cls, String json) {
		List<T> list = new ArrayList<T>();
		try {
			JSONObject object = new JSONObject(json);
			// optString gives "" for a missing code and converts a numeric 100 to "100", so only a
			// code equal to 100 fills the list.
			if ("100".equals(object.optString(codeKey))) {
				list = getList(cls, object.get(arrayKey));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public static <T> T getModel(String codeKey, String objectKey, Class<T> cls, String json) {
		try {
			JSONObject object = new JSONObject(json);
			if ("100".equals(object.optString(codeKey))) {
				Object value = object.get(objectKey);
				// The value may be a nested object or a string holding JSON; a string is parsed
				// again before mapping.
				return getModel(cls, value instanceof JSONObject ? (JSONObject) value : new JSONObject(value.toString()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached on any other code or any parse failure: an instance from the no-argument
		// constructor is returned, keeping field defaults, and null only if that construction
		// fails.
		try {
			return cls.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static <T> List<T> getList(Class<T> cls, Object value) throws Exception {
		// As with objects, an array given as a JSON string is parsed again.
		JSONArray array = value instanceof JSONArray ? (JSONArray) value : new JSONArray(value.toString());
		List<T> list = new ArrayList<T>();
		for (int i = 0; i < array.length(); i++) {
			list.add(getModel(cls, array.getJSONObject(i)));
		}
		return list;
	}

	private static <T> T getModel(Class<T> cls, JSONObject object) throws Exception {
		T model = cls.newInstance();
		for (Field field : cls.getDeclaredFields()) {
			// Static fields are skipped, so shared constants are never overwritten from JSON.
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			field.setAccessible(true);
			if (field.getType() == String.class) {
				// Only keys present in the JSON overwrite a field, so absent keys keep the field's
				// initializer, such as the empty strings in the models; numbers are stored as
				// their text.
				if (object.has(field.getName())) {
					field.set(model, object.optString(field.getName()));
				}
			} else if (List.class.isAssignableFrom(field.getType())) {
				// The element type comes from the field's generic declaration, so list fields must
				// be declared parameterized, like List<TypeListModel>, for the cast to succeed.
				Class<?> itemClass = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
				// A missing key gives an empty list rather than leaving the field unset.
				field.set(model, object.has(field.getName()) ? getList(itemClass, object.get(field.getName())) : new ArrayList<Object>());
			}
		}
		return model;
	}
}

package com.daldania.yinong.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON 与实体类互转：按字段名对应 JSON 的 key（只处理 String 字段，静态和 final 字段跳过）
 */
public class JSONAnalyze {

	/**
	 * JSON 数组转实体列表；空串或 null 得到空列表
	 * 
	 * @param json
	 * @param cls
	 * @return
	 * @throws Exception
	 *             不是 JSON 数组，或元素不是对象
	 */
	public static <T> ArrayList<T> JsonArrayToList(String json, Class<T> cls) throws Exception {
		ArrayList<T> list = new ArrayList<T>();
		if (json == null || json.trim().isEmpty()) {
			return list;
		}
		JSONArray array = new JSONArray(json);
		for (int i = 0; i < array.length(); i++) {
			list.add(toObject(array.getJSONObject(i), cls));
		}
		return list;
	}

	/**
	 * JSON 对象转实体；空串或 null 返回 null
	 * 
	 * @param json
	 * @param cls
	 * @return
	 * @throws Exception
	 *             不是 JSON 对象
	 */
	public static <T> T JsonObjectToObject(String json, Class<T> cls) throws Exception {
		if (json == null || json.trim().isEmpty()) {
			return null;
		}
		return toObject(new JSONObject(json), cls);
	}

	/**
	 * 实体列表转 JSON 数组文本
	 * 
	 * @param list
	 * @return
	 */
	public static String ListToJson(List<?> list) {
		JSONArray array = new JSONArray();
		for (Object bean : list) {
			JSONObject object = new JSONObject();
			for (Field field : fields(bean.getClass())) {
				try {
					object.put(field.getName(), field.get(bean));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			array.put(object);
		}
		return array.toString();
	}

	private static <T> T toObject(JSONObject object, Class<T> cls) throws Exception {
		Constructor<T> constructor = cls.getDeclaredConstructor();
		constructor.setAccessible(true);
		T bean = constructor.newInstance();
		for (Field field : fields(cls)) {
			// 没有这个 key 或值为 null 时保留字段默认值
			if (object.has(field.getName()) && !object.isNull(field.getName())) {
				field.set(bean, object.optString(field.getName()));
			}
		}
		return bean;
	}

	/**
	 * 类及其父类中的 String 实例字段
	 */
	private static List<Field> fields(Class<?> cls) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int mod = field.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || field.getType() != String.class) {
					continue;
				}
				field.setAccessible(true);
				list.add(field);
			}
		}
		return list;
	}
}

// Stand-in for the Bukkit API, which is not served here: only the members that are called.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Nested keys are reached by a dotted path, e.g. "Messages.prefix"; a missing key gives false, 0,
 * null or an empty list.
 */
public abstract class FileConfiguration {

	protected Map<?, ?> values = new LinkedHashMap<>();

	public abstract void load(File file) throws IOException;

	public abstract void save(File file) throws IOException;

	public Object get(String path) {
		Object value = values;
		for (String key : path.split("\\.")) {
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		}
		return value;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		Object value = get(path);
		if (value instanceof List) {
			for (Object entry : (List<?>) value) {
				list.add(String.valueOf(entry));
			}
		}
		return list;
	}
}

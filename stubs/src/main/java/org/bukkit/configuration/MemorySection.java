// Stand-in of the Bukkit API for this project's build and tests.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Paths are separated by '.'; a Map value becomes a section. There are no defaults.
 */
public class MemorySection implements ConfigurationSection {

	private final Map<String, Object> map = new LinkedHashMap<String, Object>();

	protected MemorySection() {}

	@Override
	public boolean isSet(final String path) {
		return this.get(path) != null;
	}

	@Override
	public Object get(final String path) {
		if (path.length() == 0) {
			return this;
		}
		final int dot = path.indexOf('.');
		if (dot < 0) {
			return this.map.get(path);
		}
		final Object child = this.map.get(path.substring(0, dot));
		return child instanceof MemorySection ? ((MemorySection) child).get(path.substring(dot + 1)) : null;
	}

	@Override
	public void set(final String path, final Object value) {
		final int dot = path.indexOf('.');
		if (dot >= 0) {
			final String key = path.substring(0, dot);
			Object child = this.map.get(key);
			if (!(child instanceof MemorySection)) {
				if (value == null) {
					return;
				}
				child = new MemorySection();
				this.map.put(key, child);
			}
			((MemorySection) child).set(path.substring(dot + 1), value);
		} else if (value instanceof Map) {
			// Bukkit's own set stores a Map unchanged, but here it becomes a section with keys
			// taken by toString.
			final MemorySection section = new MemorySection();
			for (final Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				section.set(entry.getKey().toString(), entry.getValue());
			}
			this.map.put(path, section);
		} else if (value == null) {
			this.map.remove(path);
		} else {
			this.map.put(path, value);
		}
	}

	@Override
	public String getString(final String path) {
		final Object val = this.get(path);
		return val != null ? val.toString() : null;
	}

	@Override
	public int getInt(final String path) {
		final Object val = this.get(path);
		return val instanceof Number ? ((Number) val).intValue() : 0;
	}

	@Override
	public ConfigurationSection getConfigurationSection(final String path) {
		final Object val = this.get(path);
		return val instanceof ConfigurationSection ? (ConfigurationSection) val : null;
	}

	/**
	 * @return this section as nested maps, for saving
	 */
	protected Map<String, Object> toMap() {
		final Map<String, Object> result = new LinkedHashMap<String, Object>();
		for (final Map.Entry<String, Object> entry : this.map.entrySet()) {
			final Object value = entry.getValue();
			result.put(entry.getKey(), value instanceof MemorySection ? ((MemorySection) value).toMap() : value);
		}
		return result;
	}
}

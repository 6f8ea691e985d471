// Stand-in for Paper's API: a section of a YAML configuration. Dotted paths reach into nested sections, and
// the getters without a default read a key missing here from the defaults.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public class ConfigurationSection {
    protected Map<String, Object> map = new LinkedHashMap<>();
    private ConfigurationSection defaults;

    private Object get(String path, Object def) {
        Object v = map;
        for (String k : path.split("\\.")) v = v instanceof Map<?, ?> m ? m.get(k) : null;
        return v != null ? v : def;
    }

    private Object fallback(String path) {
        return defaults == null ? null : defaults.get(path, null);
    }

    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> m = map;
        for (int i = 0; i < keys.length - 1; i++)
            m = (Map<String, Object>) m.computeIfAbsent(keys[i], k -> new LinkedHashMap<>());
        m.put(keys[keys.length - 1], value);
    }

    public void setDefaults(ConfigurationSection defaults) { this.defaults = defaults; }

    public int getInt(String path) { return (int) getLong(path); }
    public int getInt(String path, int def) { return (int) getLong(path, def); }

    public long getLong(String path) {
        return getLong(path, fallback(path) instanceof Number n ? n.longValue() : 0);
    }

    private long getLong(String path, long def) {
        return get(path, def) instanceof Number n ? n.longValue() : def;
    }

    public String getString(String path, String def) {
        Object v = get(path, def);
        return v != null ? v.toString() : null;
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path, fallback(path)) instanceof List<?> l) for (Object o : l) list.add(String.valueOf(o));
        return list;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        // Unlike Paper, a path held only in the defaults gives null, and the new section has no
        // defaults.
        if (!(get(path, null) instanceof Map<?, ?> m)) return null;
        ConfigurationSection s = new ConfigurationSection();
        s.map = (Map<String, Object>) m;
        return s;
    }

    /**
     * deep is ignored, so only top-level keys come back; Paper adds nested paths when it is true.
     */
    public Set<String> getKeys(boolean deep) {
        return new LinkedHashSet<>(map.keySet());
    }
}

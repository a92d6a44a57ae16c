// Stand-in for the Bukkit server API (see README).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Top-level keys and their values; a key not set falls back to the defaults.
 */
public abstract class FileConfiguration {

    private final Map<String, Object> values = new LinkedHashMap<String, Object>();
    private final Options options = new Options();
    private FileConfiguration defaults;

    public boolean contains(String path) {
        return values.containsKey(path) || defaults != null && defaults.contains(path);
    }

    public Object get(String path) {
        if (values.containsKey(path) || defaults == null) {
            return values.get(path);
        }
        return defaults.get(path);
    }

    /**
     * A set value of another type gives false here, and 0 in getInt, where Bukkit falls back to
     * the default's value.
     */
    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<String>();
        Object value = get(path);
        if (value instanceof List) {
            for (Object o : (List<?>) value) {
                list.add(String.valueOf(o));
            }
        }
        return list;
    }

    /**
     * A null value is stored, so the key still counts as set and hides its default; Bukkit removes
     * the key instead.
     */
    public void set(String path, Object value) {
        values.put(path, value);
    }

    public void setDefaults(FileConfiguration defaults) {
        this.defaults = defaults;
    }

    public Options options() {
        return options;
    }

    /**
     * Writes the values, and with copyDefaults also the defaults they lack; creates the folder.
     */
    public void save(File file) throws IOException {
        Map<String, Object> all = new LinkedHashMap<String, Object>();
        if (options.copyDefaults && defaults != null) {
            all.putAll(defaults.values);
        }
        all.putAll(values);
        file.getAbsoluteFile().getParentFile().mkdirs();
        Files.write(file.toPath(), saveToString(all).getBytes(StandardCharsets.UTF_8));
    }

    protected abstract String saveToString(Map<String, Object> values);

    /**
     * Whether save also writes the defaults.
     */
    public class Options {

        private boolean copyDefaults;

        public Options copyDefaults(boolean value) {
            copyDefaults = value;
            return this;
        }
    }
}

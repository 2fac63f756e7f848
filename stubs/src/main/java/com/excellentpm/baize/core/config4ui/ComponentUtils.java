// Stand-in for the client's core: turns property rows to Properties and back.
package com.excellentpm.baize.core.config4ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public final class ComponentUtils {
    private ComponentUtils() {
    }

    public static Properties toProperties(List<PropEntry> entries) {
        Properties properties = new Properties();
        if (entries != null) {
            for (PropEntry entry : entries) {
                properties.setProperty(entry.getKey(), entry.getValue());
            }
        }
        return properties;
    }

    public static List<PropEntry> fromProperties(Properties properties) {
        List<PropEntry> entries = new ArrayList<>();
        if (properties != null) {
            for (String key : properties.stringPropertyNames()) {
                entries.add(PropEntry.of(key, properties.getProperty(key)));
            }
        }
        return entries;
    }
}

// Stand-in for the client's core: a template whose ${name} placeholders take values.
package com.excellentpm.baize.common.util;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlaceHolderString {
    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]*)}");
    private final String template;
    private final Map<String, String> values = new HashMap<>();

    public PlaceHolderString(String template) {
        this.template = template;
    }

    public void setHolderValue(String name, String value) {
        values.put(name, value);
    }

    public String getReplacedString() {
        Matcher matcher = PLACEHOLDER.matcher(template);
        StringBuilder replaced = new StringBuilder();
        while (matcher.find()) {
            String value = values.get(matcher.group(1));
            matcher.appendReplacement(replaced, Matcher.quoteReplacement(value == null ? "" : value));
        }
        matcher.appendTail(replaced);
        return replaced.toString();
    }
}

// Stand-in for the client's core: texts the host shows as hints.
package com.excellentpm.baize.core.plugin;

import java.util.EnumMap;
import java.util.Map;

import lombok.Getter;

@Getter
public class PromptDoc {
    private final Map<PromptName, String> promptDocs = new EnumMap<>(PromptName.class);

    public void addPromptDoc(PromptName name, String doc) {
        promptDocs.put(name, doc);
    }

    public enum PromptName {
        TABLE_QUERY_CONDITION_EXAMPLE
    }
}

// Stand-in for the client's core: what the editor needs for a dialect.
package com.excellentpm.baize.core.plugin.language;

import lombok.Data;

@Data
public class LanguageConfig {
    private String dialect;
    private SchemaAutoCompletion schemaAutoCompletion;
}

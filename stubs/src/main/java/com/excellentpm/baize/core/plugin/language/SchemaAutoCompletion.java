// Stand-in for the client's core: the tables the editor completes, a list a schema.
package com.excellentpm.baize.core.plugin.language;

import com.excellentpm.baize.core.entity.Table;

import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class SchemaAutoCompletion {
    private String defaultSchema;
    private Map<String, List<Table>> schemas;
}

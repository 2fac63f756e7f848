// Stand-in for the client's core: the table form's fields.
package com.excellentpm.baize.core.jdbc;

import com.excellentpm.baize.core.config4ui.Component;

import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
@SuppressWarnings("rawtypes")
public class TableDefinitionComponent {
    private List<Component> columnDef;
    private List<Component> indexDef;
    private List<Component> optionsDef;
    private Map<String, List<Component>> columnAdditionByType;
}

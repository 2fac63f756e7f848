// Stand-in for the client's core: the database form's fields.
package com.excellentpm.baize.core.jdbc;

import com.excellentpm.baize.core.config4ui.Component;

import java.util.List;

import lombok.Data;

@Data
@SuppressWarnings("rawtypes")
public class DatabaseDefinitionComponent {
    private List<Component> optionsDef;
}

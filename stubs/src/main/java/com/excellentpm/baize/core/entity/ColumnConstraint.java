// Stand-in for the client's core: a constraint over columns of a table.
package com.excellentpm.baize.core.entity;

import lombok.Data;

import java.util.List;

@Data
public class ColumnConstraint {
    private String name;
    private String type;
    private String tableSchema;
    private String tableName;
    private List<IndexField> fields;
}

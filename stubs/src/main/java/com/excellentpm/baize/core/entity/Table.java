// Stand-in for the client's core: a table or a view.
package com.excellentpm.baize.core.entity;

import lombok.Data;

import java.util.List;

@Data
public class Table {
    private final TableType type;
    private String id;
    private String name;
    private List<String> schemas;
    private String comment;
    private Long tableRows;
    private Long dataLength;
    private String createSql;
    private List<OptionSpec> options;
    private List<Column> columns;
    private List<Index> indexes;
}

// Stand-in for the client's core: a column of a table.
package com.excellentpm.baize.core.entity;

import lombok.Data;

import java.util.List;

@Data
public class Column {
    private String name;
    private String tableName;
    private Integer sort;
    private String type;
    private Long length;
    private Integer decimals;
    private Boolean notNull;
    private String defaultValue;
    private String comment;
    private IsPrimaryKey isPrimaryKey;
    private List<OptionSpec> options;
}

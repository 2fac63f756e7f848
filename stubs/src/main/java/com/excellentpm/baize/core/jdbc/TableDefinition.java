// Stand-in for the client's core: a table as the table form gives it.
package com.excellentpm.baize.core.jdbc;

import com.alibaba.fastjson.JSONObject;
import com.excellentpm.baize.core.entity.TableType;

import java.util.List;

import lombok.Data;

@Data
public class TableDefinition {
    private String name;
    private List<String> schemas;
    private TableType type;
    private String comment;
    private JSONObject options;
    private List<ColumnDefinition> columns;
    private List<IndexDefinition> indexes;
}

// Stand-in for the client's core: an index of a table.
package com.excellentpm.baize.core.entity;

import lombok.Data;

import java.util.List;

@Data
public class Index {
    private String name;
    private String indexType;
    private String indexMethod;
    private String comment;
    private String createSql;
    private List<IndexField> fields;
}

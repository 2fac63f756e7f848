// Stand-in for the client's core: what the data grid asks of a table.
package com.excellentpm.baize.core.entity;

import lombok.Data;

import java.util.List;

@Data
public class TableDataQuery {
    private String tableName;
    private List<String> fields;
    private String condition;
    private List<Order> orders;
    private Page page;
    private Boolean isCount;

    @Data
    public static class Order {
        private String fieldName;
        private Direction direction;
    }

    @Data
    public static class Page {
        private int pageNum;
        private int pageSize;
    }
}

// Stand-in for the client's core: the result of one SQL statement.
package com.excellentpm.baize.core.entity;

import lombok.Data;

import java.util.List;

@Data
public class ExecuteResult {
    private List<ResultColumn> columns;
    private List<List<Object>> rows;
    private Integer updateCount;
    private String errorMessage;
}

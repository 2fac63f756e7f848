// Stand-in for the client's core: DDL with the id of the node it makes or changes.
package com.excellentpm.baize.core.jdbc;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class DDLSqlResult extends SqlResult {
    private String nodeId;
}

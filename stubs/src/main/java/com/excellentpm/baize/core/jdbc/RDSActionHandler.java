// Stand-in for the client's core: handles the UI's actions on a relational source.
package com.excellentpm.baize.core.jdbc;

import lombok.Getter;

/**
 * Part of the host's UI, not rebuilt: it only holds its executor.
 */
@Getter
public class RDSActionHandler {
    private final JdbcConnectExecutor executor;

    public RDSActionHandler(JdbcConnectExecutor executor) {
        this.executor = executor;
    }
}

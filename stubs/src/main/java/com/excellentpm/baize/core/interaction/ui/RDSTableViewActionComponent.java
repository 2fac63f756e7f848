// Stand-in for the client's core: the table data view.
package com.excellentpm.baize.core.interaction.ui;

import com.excellentpm.baize.core.jdbc.JdbcConnectExecutor;

import lombok.Getter;

/**
 * Part of the host's UI, not rebuilt: it only holds its executor.
 */
@Getter
public class RDSTableViewActionComponent {
    private final JdbcConnectExecutor executor;

    public RDSTableViewActionComponent(JdbcConnectExecutor executor) {
        this.executor = executor;
    }
}

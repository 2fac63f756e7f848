// Stand-in for the client's core: the table detail view.
package com.excellentpm.baize.core.interaction.ui;

import com.excellentpm.baize.core.jdbc.JdbcConnectExecutor;

import lombok.Getter;

/**
 * Part of the host's UI, not rebuilt: it only holds its executor.
 */
@Getter
public class RDSTableDetailActionComponent {
    private final JdbcConnectExecutor executor;

    public RDSTableDetailActionComponent(JdbcConnectExecutor executor) {
        this.executor = executor;
    }
}

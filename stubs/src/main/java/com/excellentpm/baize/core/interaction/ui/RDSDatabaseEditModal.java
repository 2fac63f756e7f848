// Stand-in for the client's core: the database editor.
package com.excellentpm.baize.core.interaction.ui;

import com.excellentpm.baize.core.jdbc.JdbcConnectExecutor;

import lombok.Getter;

/**
 * Part of the host's UI, not rebuilt: it only holds its executor.
 */
@Getter
public class RDSDatabaseEditModal {
    private final JdbcConnectExecutor executor;

    public RDSDatabaseEditModal(JdbcConnectExecutor executor) {
        this.executor = executor;
    }
}

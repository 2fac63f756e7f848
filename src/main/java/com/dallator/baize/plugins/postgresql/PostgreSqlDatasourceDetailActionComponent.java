/*
 * Provides datasource-level actions for PostgreSQL. It relies on the parent to list databases and
 * then has the PostgreSQL executor add size information to that list.
 */
package com.dallator.baize.plugins.postgresql;

import com.alibaba.fastjson.JSONObject;
import com.excellentpm.baize.core.entity.Database;
import com.excellentpm.baize.core.interaction.ui.DatasourceDetailActionComponent;
import com.excellentpm.baize.core.interaction.ui.dto.SqlGenerateResult;
import com.excellentpm.baize.core.jdbc.ConnectionException;
import com.excellentpm.baize.core.plugin.RDSConnectExecutor;

import java.util.List;

public class PostgreSqlDatasourceDetailActionComponent extends DatasourceDetailActionComponent {

    public PostgreSqlDatasourceDetailActionComponent(RDSConnectExecutor connectExecutor) {
        super(connectExecutor);
    }

    @Override
    public List<Database> listDatabases(JSONObject data) {
        List<Database> databases = super.listDatabases(data);
        PostgreSqlConnectExecutor jdbcConnectExecutor = (PostgreSqlConnectExecutor) getConnectExecutor();
        // Sizes are filled into the listed Database objects themselves, and the cast requires a
        // PostgreSqlConnectExecutor.
        jdbcConnectExecutor.assembleDatabaseSize(databases);
        return databases;
    }

    @Override
    public SqlGenerateResult deleteDatabases(JSONObject data) throws ConnectionException {
        return null;
    }
}

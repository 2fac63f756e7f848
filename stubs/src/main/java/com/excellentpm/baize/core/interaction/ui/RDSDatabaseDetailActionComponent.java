// Stand-in for the client's core: the database's detail view.
package com.excellentpm.baize.core.interaction.ui;

import com.excellentpm.baize.core.config4ui.NodeIdUtil;
import com.excellentpm.baize.core.entity.Database;
import com.excellentpm.baize.core.entity.Table;
import com.excellentpm.baize.core.interaction.ui.dto.DatabaseDeleteTableRequest;
import com.excellentpm.baize.core.interaction.ui.dto.SqlGenerateResult;
import com.excellentpm.baize.core.jdbc.JdbcConnectExecutor;

import java.util.List;

public abstract class RDSDatabaseDetailActionComponent {
    private final JdbcConnectExecutor rdsConnectExecutor;

    protected RDSDatabaseDetailActionComponent(JdbcConnectExecutor rdsConnectExecutor) {
        this.rdsConnectExecutor = rdsConnectExecutor;
    }

    public JdbcConnectExecutor getRDSConnectExecutor() {
        return rdsConnectExecutor;
    }

    /**
     * What the detail view shows: the database of the id with its tables and views, null when
     * there is no such database.
     */
    public Database getDatabaseDetail(String databaseId) {
        List<String> paths = NodeIdUtil.parseId(databaseId).getPaths();
        Database database = getDatabase(paths, paths.get(paths.size() - 1));
        if (database != null) {
            database.setTables(listTables(database));
            database.setViews(listViews(database));
        }
        return database;
    }

    protected abstract Database getDatabase(List<String> schemas, String name);

    protected abstract List<Table> listTables(Database database);

    protected abstract List<Table> listViews(Database database);

    public abstract SqlGenerateResult generateDeleteSql(DatabaseDeleteTableRequest params);
}

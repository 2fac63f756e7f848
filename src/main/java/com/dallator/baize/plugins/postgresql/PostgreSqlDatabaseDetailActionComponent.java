/*
 * Provides database-level actions for PostgreSQL: looking up one database with its size, listing
 * its tables and views, and generating DROP statements for selected tables or views. Lookups cast
 * the inherited executor to PostgreSqlConnectExecutor, so the executor handed to the constructor
 * must be that type or a ClassCastException is thrown at call time.
 */
package com.dallator.baize.plugins.postgresql;

import com.excellentpm.baize.common.util.AssertUtils;
import com.excellentpm.baize.common.util.CollectionUtils;
import com.excellentpm.baize.core.config4ui.NodeIdUtil;
import com.excellentpm.baize.core.entity.Database;
import com.excellentpm.baize.core.entity.Table;
import com.excellentpm.baize.core.interaction.ui.RDSDatabaseDetailActionComponent;
import com.excellentpm.baize.core.interaction.ui.dto.DatabaseDeleteTableRequest;
import com.excellentpm.baize.core.interaction.ui.dto.SqlGenerateResult;
import com.excellentpm.baize.core.jdbc.JdbcConnectExecutor;
import com.excellentpm.baize.core.jdbc.SqlHandler;
import com.excellentpm.baize.core.jdbc.SqlResult;
import com.excellentpm.baize.core.plugin.ConnectionSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PostgreSqlDatabaseDetailActionComponent extends RDSDatabaseDetailActionComponent {

    private static final Logger log = LoggerFactory.getLogger(PostgreSqlDatabaseDetailActionComponent.class);

    public PostgreSqlDatabaseDetailActionComponent(JdbcConnectExecutor jdbcConnectExecutor) {
        super(jdbcConnectExecutor);
    }

    /**
     * Ignores schemas and lists every database, then keeps the first whose name equals name
     * exactly. Size data is filled in only for that match, and null is returned when nothing
     * matches.
     */
    @Override
    protected Database getDatabase(List<String> schemas, String name) {
        PostgreSqlConnectExecutor jdbcConnectExecutor = (PostgreSqlConnectExecutor) getRDSConnectExecutor();
        List<Database> databases = jdbcConnectExecutor.listDatabase();
        Database database = databases.stream().filter(db -> db.getName().equals(name)).findFirst().orElse(null);
        if (database == null) {
            return null;
        }
        jdbcConnectExecutor.assembleDatabaseSize(CollectionUtils.singletonList(database));
        return database;
    }

    @Override
    public SqlGenerateResult generateDeleteSql(DatabaseDeleteTableRequest params) {
        SqlGenerateResult sqlGenerateResult = new SqlGenerateResult();
        DatabaseDeleteTableRequest.DeleteData deleteData = params.getDeleteData();
        // Without delete data the result is returned empty, with neither a session nor SQL results
        // set.
        if (deleteData == null) {
            return sqlGenerateResult;
        }
        String databaseId = params.getDatabaseId();
        AssertUtils.notNull(databaseId, "databaseId is null");
        String type = deleteData.getType();
        AssertUtils.notNull(type, "type is null");
        List<String> items = deleteData.getItems();
        if (CollectionUtils.isEmpty(items)) {
            return sqlGenerateResult;
        }
        // The path segments of databaseId become the new session's schemas and are passed to every
        // DROP statement built below.
        List<String> paths = NodeIdUtil.parseId(databaseId).getPaths();
        sqlGenerateResult.setSession(ConnectionSession.create());
        sqlGenerateResult.getSession().setSchemas(paths);

        SqlHandler sqlHandler = getRDSConnectExecutor().getSqlHandler();
        List<SqlResult> sqlResults = new ArrayList<>();
        // For "tables" the handler's SqlResult is added unchanged. For "views" the view DDL gets a
        // trailing ";". For any other type the entry's SQL is ";" alone. Each entry is named after
        // its item.
        for (Object item : items) {
            StringBuilder sql = new StringBuilder();
            String name = item.toString();
            if (Objects.equals(type, "tables")) {
                sqlResults.add(sqlHandler.dropTableDDL(paths, name));
                continue;
            } else if (Objects.equals(type, "views")) {
                sql.append(sqlHandler.dropViewDDL(paths, name));
            }
            sql.append(";");
            sqlResults.add(SqlResult.builder().name(name).sql(sql.toString()).build());
        }
        sqlGenerateResult.setSqlResults(sqlResults);
        return sqlGenerateResult;
    }

    /**
     * Delegates to the PostgreSQL executor, which decides how views of this database are found.
     */
    @Override
    protected List<Table> listViews(Database database) {
        PostgreSqlConnectExecutor jdbcConnectExecutor = (PostgreSqlConnectExecutor) getRDSConnectExecutor();
        return jdbcConnectExecutor.listViews(database);
    }

    @Override
    protected List<Table> listTables(Database database) {
        PostgreSqlConnectExecutor jdbcConnectExecutor = (PostgreSqlConnectExecutor) getRDSConnectExecutor();
        return jdbcConnectExecutor.listTables(database);
    }


}

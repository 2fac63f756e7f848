// Stand-in for the client's core: makes a dialect's DDL and row SQL.
package com.excellentpm.baize.core.jdbc;

import com.excellentpm.baize.core.entity.ResultColumn;
import com.excellentpm.baize.core.entity.Table;
import com.excellentpm.baize.core.entity.TableDataQuery;

import java.util.List;

public interface SqlHandler {

    DDLSqlResult createTableDDL(TableDefinition table);

    DDLSqlResult alterTableDDL(TableDefinition newTable, TableDefinition oldTable);

    DDLSqlResult createDatabaseDDL(DatabaseDefinition database);

    DDLSqlResult deleteDatabaseSql(DatabaseDefinition database);

    DDLSqlResult alterDatabaseDDL(DatabaseDefinition database, DatabaseDefinition oldDatabase);

    SqlResult dropTableDDL(List<String> schemas, String tableName);

    String dropViewDDL(List<String> schemas, String name);

    SqlResult deleteRow(Table table, List<ResultColumn> columns, List<Object> dataList);

    SqlResult insertRow(Table table, List<ResultColumn> columns, List<Object> dataList);

    SqlResult updateRow(Table table, List<ResultColumn> columns, List<Object> oldDataList, List<Object> dataList);

    SqlResult queryTable(TableDataQuery tableQuery);
}

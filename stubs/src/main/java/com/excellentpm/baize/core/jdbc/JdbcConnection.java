// Stand-in for the client's core: one JDBC connection that runs the editor's SQL.
package com.excellentpm.baize.core.jdbc;

import com.excellentpm.baize.core.config4ui.DisplayDataType;
import com.excellentpm.baize.core.entity.ColumnTypeDef;
import com.excellentpm.baize.core.entity.ExecuteResult;
import com.excellentpm.baize.core.entity.ResultColumn;
import com.excellentpm.baize.core.plugin.ConnectionSession;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class JdbcConnection {
    private final Connection connection;

    public JdbcConnection(Connection connection) {
        this.connection = connection;
    }

    public Connection getConnection() {
        return connection;
    }

    /**
     * Runs the SQL on this connection: a query gives its columns and rows, anything else its
     * update count, and a failing statement its error message.
     */
    public ExecuteResult execute(ConnectionSession session, String sql) {
        ExecuteResult result = new ExecuteResult();
        try (Statement statement = connection.createStatement()) {
            if (!statement.execute(sql)) {
                result.setUpdateCount(statement.getUpdateCount());
                return result;
            }
            try (ResultSet resultSet = statement.getResultSet()) {
                ResultSetMetaData metaData = resultSet.getMetaData();
                List<ResultColumn> columns = new ArrayList<>();
                for (int i = 1; i <= metaData.getColumnCount(); i++) {
                    String type = metaData.getColumnTypeName(i);
                    columns.add(new ResultColumn(metaData.getColumnLabel(i), type, displayDataType(type)));
                }
                List<List<Object>> rows = new ArrayList<>();
                while (resultSet.next()) {
                    List<Object> row = new ArrayList<>();
                    for (int i = 1; i <= columns.size(); i++) {
                        row.add(resultSet.getObject(i));
                    }
                    rows.add(row);
                }
                result.setColumns(columns);
                result.setRows(rows);
            }
        } catch (SQLException e) {
            result.setErrorMessage(e.getMessage());
        }
        return result;
    }

    private DisplayDataType displayDataType(String type) {
        return getColumnTypeDefs().stream().filter(def -> def.getType().equalsIgnoreCase(type))
                .map(ColumnTypeDef::getDisplayDataType).findFirst().orElse(DisplayDataType.text);
    }

    protected List<ColumnTypeDef> getColumnTypeDefs() {
        return new ArrayList<>();
    }
}

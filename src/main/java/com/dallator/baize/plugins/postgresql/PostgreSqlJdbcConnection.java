/*
 * Wraps a JDBC Connection for PostgreSQL, running SQL through the base class and reporting the
 * column type definitions from PostgresSqlConstant.
 */
package com.dallator.baize.plugins.postgresql;

import com.excellentpm.baize.core.entity.ColumnTypeDef;
import com.excellentpm.baize.core.entity.ExecuteResult;
import com.excellentpm.baize.core.jdbc.JdbcConnection;
import com.excellentpm.baize.core.plugin.ConnectionSession;

import java.sql.Connection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PostgreSqlJdbcConnection extends JdbcConnection {

    private static final Logger log = LoggerFactory.getLogger(PostgreSqlJdbcConnection.class);

    public PostgreSqlJdbcConnection(Connection connection) {
        super(connection);
    }




    /**
     * Adds nothing to the base behaviour; the session and SQL go straight to
     * JdbcConnection.execute.
     */
    @Override
    public ExecuteResult execute(ConnectionSession session, String sql) {
        return super.execute(session, sql);
    }


    /**
     * Returns the same shared constant list on every call instead of building a new one.
     */
    @Override
    protected List<ColumnTypeDef> getColumnTypeDefs() {
        return PostgresSqlConstant.COL_TYPE_DEFS;
    }
}

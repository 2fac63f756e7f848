/*
 * Helpers for the integration tests, used in this order: fill the form, read it into a conf, build
 * an executor, and connect it. Sessions are made for a single schema. Setup and teardown SQL runs
 * straight through JDBC, apart from any executor.
 */
package com.dallator.baize.plugins.postgresql;

import com.excellentpm.baize.core.config4ui.ComponentVisitor;
import com.excellentpm.baize.core.config4ui.DropDownComponent;
import com.excellentpm.baize.core.config4ui.InputComponent;
import com.excellentpm.baize.core.config4ui.MainComponentContainer;
import com.excellentpm.baize.core.entity.DataSource;
import com.excellentpm.baize.core.plugin.ConnectionSession;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The local PostgreSQL that the tests use, through the system properties pg.host, pg.port,
 * pg.user, pg.password and pg.database, and the host's steps: fill the form, get an executor.
 */
final class PgTestSupport {
    /**
     * Read once when the class loads, so the properties must be set on the JVM before any test
     * touches this class.
     */
    static final String HOST = System.getProperty("pg.host", "localhost");
    static final String PORT = System.getProperty("pg.port", "5432");
    static final String USER = System.getProperty("pg.user", "postgres");
    static final String PASSWORD = System.getProperty("pg.password", "");
    static final String DATABASE = System.getProperty("pg.database", "test");

    private PgTestSupport() {
    }

    /** The connection form filled as a user would type it: the server's fields, then the extras. */
    static MainComponentContainer filledForm(Map<String, String> extra) {
        Map<String, String> typed = new HashMap<>(Map.of("host", HOST, "port", PORT, "user", USER,
                "password", PASSWORD, "database", DATABASE));
        // Extras are applied last and override the server fields. For example,
        // conf(Map.of("database", "x")) targets database x on the same host.
        typed.putAll(extra);
        MainComponentContainer form = new PostgresqlPlugin().getConnectorConfDescriber().getTemplateComponent();
        new ComponentVisitor(form) {
            @Override
            protected void visit(InputComponent component) {
                // Every input and dropdown is set from the map, so a field with no entry is set to
                // null.
                component.setValue(typed.get(component.getName()));
            }

            @Override
            protected void visit(DropDownComponent component) {
                component.setValue(typed.get(component.getName()));
            }
        }.visit();
        return form;
    }

    static PostgreSqlConf conf(Map<String, String> extra) {
        // A new plug-in on each call, so no form is shared between calls.
        return new PostgresqlPlugin().getConnectorConfDescriber().readComponent(filledForm(extra));
    }

    static PostgreSqlConnectExecutor executor(PostgreSqlConf conf) {
        DataSource dataSource = new DataSource();
        // Every executor gets this data source, and table and schema ids in the tests are built
        // from it.
        dataSource.setId("it-ds");
        dataSource.setName("it");
        return new PostgresqlPlugin().getConnectExecutor(dataSource, conf);
    }

    static PostgreSqlConnectExecutor connected() {
        PostgreSqlConnectExecutor executor = executor(conf(Map.of()));
        executor.connect();
        return executor;
    }

    static ConnectionSession session(String schema) {
        ConnectionSession session = ConnectionSession.create();
        session.setSchemas(List.of(schema));
        return session;
    }

    static void run(String... statements) throws SQLException {
        // A separate DriverManager connection runs the statements in order under JDBC's default
        // autocommit. The first failure throws and skips the rest.
        try (Connection connection = DriverManager.getConnection(
                "jdbc:postgresql://" + HOST + ":" + PORT + "/" + DATABASE, USER, PASSWORD);
             Statement statement = connection.createStatement()) {
            for (String sql : statements) {
                statement.execute(sql);
            }
        }
    }

    static void close(PostgreSqlConnectExecutor executor) throws SQLException {
        // An executor that never connected has no pool, so nothing is closed. Session connections
        // are left to their callers.
        if (executor.getConnectionPool() != null) {
            executor.getConnectionPool().getMainConnection().getConnection().close();
        }
    }
}

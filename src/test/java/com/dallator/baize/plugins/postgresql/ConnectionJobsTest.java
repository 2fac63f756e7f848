/*
 * Integration tests of connecting: the plug-in's metadata, the connection form and its round
 * trips, and how the resulting configuration reaches the PostgreSQL server. Each test builds its
 * own conf through PgTestSupport's filled form and mostly its own executor, then closes the
 * connections it opened. The it_conn schema, with two items rows, is created before all tests and
 * dropped after. Server-side effects are checked by reading settings back with SHOW, or with a
 * query on the same JDBC connection.
 */
package com.dallator.baize.plugins.postgresql;

import com.excellentpm.baize.core.config4ui.CatalogNode;
import com.excellentpm.baize.core.config4ui.MainComponentContainer;
import com.excellentpm.baize.core.config4ui.PropEntry;
import com.excellentpm.baize.core.config4ui.PropertiesComponent;
import com.excellentpm.baize.core.config4ui.TabComponent;
import com.excellentpm.baize.core.entity.ConnectResult;
import com.excellentpm.baize.core.entity.ConnectorConfDescriber;
import com.excellentpm.baize.core.entity.ExecuteResult;
import com.excellentpm.baize.core.entity.SourceType;
import com.excellentpm.baize.core.jdbc.ConnectionException;
import com.excellentpm.baize.core.jdbc.JdbcConnection;
import com.excellentpm.baize.core.jdbc.SslConf;
import com.excellentpm.baize.core.plugin.ConnectionSession;
import com.excellentpm.baize.core.plugin.PromptDoc;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.dallator.baize.plugins.postgresql.PgTestSupport.conf;
import static com.dallator.baize.plugins.postgresql.PgTestSupport.executor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ConnectionJobsTest {
    private static final String SCHEMA = "it_conn";

    @BeforeAll
    static void createSchema() throws SQLException {
        // price is float8, so rows come back as doubles, 1.5 and 3.0.
        PgTestSupport.run("DROP SCHEMA IF EXISTS " + SCHEMA + " CASCADE", "CREATE SCHEMA " + SCHEMA,
                "CREATE TABLE " + SCHEMA + ".items (id int PRIMARY KEY, name varchar(20), price float8)",
                "INSERT INTO " + SCHEMA + ".items VALUES (1, 'pen', 1.5), (2, 'ink', 3)");
    }

    @AfterAll
    static void dropSchema() throws SQLException {
        PgTestSupport.run("DROP SCHEMA IF EXISTS " + SCHEMA + " CASCADE");
    }

    @Test
    void pluginGivesItsSourceTypePromptDocDescriberAndExecutor() {
        PostgresqlPlugin plugin = new PostgresqlPlugin();
        SourceType sourceType = plugin.sourceType();
        assertEquals("PostgreSQL", sourceType.getName());
        assertEquals("PostgreSQL Connection", sourceType.getLabel());
        assertNotNull(plugin.getClassLoader().getResource(sourceType.getIcon()));
        assertEquals("id = 1 and name = 'abc'",
                plugin.getPromptDoc().getPromptDocs().get(PromptDoc.PromptName.TABLE_QUERY_CONDITION_EXAMPLE));
        assertEquals(PostgreSqlConf.class, plugin.getConnectorConfDescriber().getConfType());
        // A null data source is accepted here, and the SQL handler is still built.
        assertNotNull(plugin.getConnectExecutor(null, new PostgreSqlConf()).getSqlHandler());
    }

    @Test
    void formHasItsTabsAndTakesDefaultsForBlankFields() {
        ConnectorConfDescriber<PostgreSqlConf> describer = new PostgresqlPlugin().getConnectorConfDescriber();
        List<TabComponent> tabs = describer.getTemplateComponent().getTabs();
        // The advanced tab is fifth and starts with a properties component, which offers
        // prepareThreshold with the value 5.
        assertEquals(List.of("general", "options", "ssh", "ssl", "advanced"), tabs.stream().map(TabComponent::getName).toList());
        PropertiesComponent advanced = (PropertiesComponent) tabs.get(4).getComponents().get(0);
        assertEquals("5", advanced.getTemplateProperties().stream()
                .filter(entry -> entry.getKey().equals("prepareThreshold")).findFirst().orElseThrow().getValue());

        // Reading the untouched template gives the defaults, with statementTimeout left null.
        PostgreSqlConf defaults = describer.readComponent(describer.getTemplateComponent());
        assertEquals("localhost", defaults.getHost());
        assertEquals(5432, defaults.getPort());
        assertEquals("postgres", defaults.getUser());
        assertEquals("Asia/Shanghai", defaults.getTimeZone());
        assertEquals("unspecified", defaults.getStringType());
        assertNull(defaults.getStatementTimeout());

        // Typed text is converted: port 6543 and statementTimeout 2500 become numbers. The
        // stringType and timeZone dropdowns are taken as selected.
        PostgreSqlConf typed = describer.readComponent(PgTestSupport.filledForm(Map.of("host", "db.local", "port", "6543",
                "stringType", "varchar", "statementTimeout", "2500", "timeZone", "UTC")));
        assertEquals("db.local", typed.getHost());
        assertEquals(6543, typed.getPort());
        assertEquals("varchar", typed.getStringType());
        assertEquals(2500, typed.getStatementTimeout());
        assertEquals("UTC", typed.getTimeZone());
    }

    @Test
    void formAndJsonGiveTheConfBack() {
        ConnectorConfDescriber<PostgreSqlConf> describer = new PostgresqlPlugin().getConnectorConfDescriber();
        PostgreSqlConf conf = conf(Map.of("stringType", "varchar", "socketTimeout", "30", "searchPath", "a,b"));
        Properties advanced = new Properties();
        advanced.setProperty("ApplicationName", "it");
        conf.setAdvanced(advanced);
        SslConf ssl = new SslConf();
        ssl.setUseSsl(true);
        ssl.setMode("require");
        conf.setSslConf(ssl);

        // The conf goes through the form and through JSON. Each copy must equal the original, and
        // host, port, advanced properties and SSL settings are also compared on their own.
        MainComponentContainer form = describer.writeComponent(conf);
        PostgreSqlConf fromForm = describer.readComponent(form);
        PostgreSqlConf fromJson = describer.readJson(describer.writeJson(conf));
        for (PostgreSqlConf back : List.of(fromForm, fromJson)) {
            assertEquals(conf, back);
            assertEquals(conf.getHost(), back.getHost());
            assertEquals(conf.getPort(), back.getPort());
            assertEquals(advanced, back.getAdvanced());
            assertEquals(ssl, back.getSslConf());
        }
        // The conf above had socketTimeout 30, so a null here shows writeComponent did not touch
        // the shared template.
        assertNull(describer.readComponent(describer.getTemplateComponent()).getSocketTimeout(),
                "filling a form leaves the template as it was");
    }

    @Test
    void testConnectionAnswersTrueAndRaisesTheServersMessage() {
        PostgreSqlConf conf = conf(Map.of());
        assertTrue(executor(conf).testConnection(conf));

        PostgreSqlConf missing = conf(Map.of("database", "it_no_such_database"));
        // A missing database raises ConnectionException carrying the server's own message text.
        ConnectionException error = assertThrows(ConnectionException.class, () -> executor(missing).testConnection(missing));
        assertTrue(error.getMessage().contains("database \"it_no_such_database\" does not exist"), error.getMessage());
    }

    @Test
    void connectListsTheSchemasWithoutSystemOnes() throws SQLException {
        PostgreSqlConnectExecutor executor = executor(conf(Map.of()));
        ConnectResult result = executor.connect();
        assertEquals(ConnectResult.ConnectState.SUCCESS, result.getState());
        List<String> names = result.getCatalogNodes().stream().map(CatalogNode::getName).toList();
        assertTrue(names.contains(SCHEMA) && names.contains("public"), names.toString());
        // The system schemas pg_catalog and information_schema are left out of the list.
        assertFalse(names.contains("pg_catalog") || names.contains("information_schema"), names.toString());
        assertNotNull(executor.getConnectionPool());
        PgTestSupport.close(executor);
    }

    @Test
    void startupOptionsAndPropertiesReachTheServer() throws SQLException {
        // statement_timeout 5000 ms reads back from SHOW as 5s. The search path is passed on as
        // typed.
        PostgreSqlConf conf = conf(Map.of("statementTimeout", "5000", "timeZone", "Europe/Paris", "searchPath", SCHEMA + ",public"));
        Properties advanced = new Properties();
        advanced.setProperty("ApplicationName", "it-advanced");
        conf.setAdvanced(advanced);
        PostgreSqlConnectExecutor executor = executor(conf);
        executor.connect();
        JdbcConnection main = executor.getConnectionPool().getMainConnection();
        assertEquals("5s", show(main, "statement_timeout"));
        assertEquals("Europe/Paris", show(main, "TimeZone"));
        assertEquals(SCHEMA + ",public", show(main, "search_path"));
        assertEquals("it-advanced", show(main, "application_name"));

        // Session properties override the data source's: on the session connection,
        // ApplicationName it-session replaces it-advanced. The session's schema becomes
        // current_schema().
        ConnectionSession session = PgTestSupport.session(SCHEMA);
        session.getProperties().setProperty("ApplicationName", "it-session");
        JdbcConnection sessionConnection = executor.getConnectionPool().getConnection(session);
        assertEquals("it-session", show(sessionConnection, "application_name"));
        assertEquals(SCHEMA, value(sessionConnection, "SELECT current_schema()"));
        // PgTestSupport.close closes only the main connection, so the session connection is closed
        // here.
        sessionConnection.getConnection().close();
        PgTestSupport.close(executor);
    }

    @Test
    void stringTypeDecidesHowTextParametersBind() throws SQLException {
        // With stringType unspecified, the driver sends setString values untyped and the server
        // infers an integer, so 1 + '2' gives 3. With varchar the parameter is typed, and integer
        // + varchar has no operator.
        JdbcConnection unspecified = connection(Map.of());
        try (PreparedStatement statement = unspecified.getConnection().prepareStatement("SELECT 1 + ?")) {
            statement.setString(1, "2");
            try (ResultSet resultSet = statement.executeQuery()) {
                assertTrue(resultSet.next());
                assertEquals(3, resultSet.getInt(1));
            }
        }
        JdbcConnection varchar = connection(Map.of("stringType", "varchar"));
        try (PreparedStatement statement = varchar.getConnection().prepareStatement("SELECT 1 + ?")) {
            statement.setString(1, "2");
            SQLException error = assertThrows(SQLException.class, statement::executeQuery);
            assertTrue(error.getMessage().contains("operator does not exist"), error.getMessage());
        }
        unspecified.getConnection().close();
        varchar.getConnection().close();
    }

    @Test
    void socketTimeoutEndsALongStatement() throws SQLException {
        // socketTimeout is 1 second and pg_sleep(3) outlasts it. execute reports this as an error
        // message in the result rather than by throwing.
        JdbcConnection connection = connection(Map.of("socketTimeout", "1"));
        ExecuteResult result = connection.execute(null, "SELECT pg_sleep(3)");
        assertNotNull(result.getErrorMessage());
        connection.getConnection().close();
    }

    @Test
    void sslConfIsHandedToTheDriver() {
        // verify-full requires a verified server certificate, which the test server is expected
        // not to satisfy. The same conf with SSL turned off connects, showing the SSL settings
        // reach the driver.
        PostgreSqlConf conf = conf(Map.of());
        SslConf ssl = new SslConf();
        ssl.setUseSsl(true);
        ssl.setMode("verify-full");
        conf.setSslConf(ssl);
        assertThrows(ConnectionException.class, () -> executor(conf).testConnection(conf));
        ssl.setUseSsl(false);
        assertTrue(executor(conf).testConnection(conf));
    }

    @Test
    void sqlRunsInTheSessionsSchema() throws SQLException {
        PostgreSqlConnectExecutor executor = PgTestSupport.connected();
        ConnectionSession session = PgTestSupport.session(SCHEMA);
        JdbcConnection connection = executor.getConnectionPool().getConnection(session);
        // Session connections are the plug-in's own JdbcConnection subclass.
        assertTrue(connection instanceof PostgreSqlJdbcConnection);
        // items is unqualified, so it resolves only through the session's schema.
        ExecuteResult result = connection.execute(session, "SELECT id, name, price FROM items ORDER BY id");
        assertNull(result.getErrorMessage());
        assertEquals(List.of("id", "name", "price"), result.getColumns().stream().map(c -> c.getName()).toList());
        // float8 maps to the number display type and varchar to text. Rows hold Java values:
        // integer ids and double prices.
        assertEquals("number", result.getColumns().get(2).getDisplayDataType().name());
        assertEquals("text", result.getColumns().get(1).getDisplayDataType().name());
        assertEquals(List.of(List.of(1, "pen", 1.5), List.of(2, "ink", 3.0)), result.getRows());

        // A failing statement gives an error message naming the unknown column, not an exception.
        ExecuteResult failed = connection.execute(session, "SELECT nothing FROM items");
        assertTrue(failed.getErrorMessage().contains("nothing"), failed.getErrorMessage());
        connection.getConnection().close();
        PgTestSupport.close(executor);
    }

    private static JdbcConnection connection(Map<String, String> extra) {
        // Each call creates and connects a new executor. The caller owns the returned main
        // connection and must close it.
        PostgreSqlConnectExecutor executor = executor(conf(extra));
        executor.connect();
        return executor.getConnectionPool().getMainConnection();
    }

    /**
     * SHOW returns the setting as text, in one row and one column.
     */
    private static String show(JdbcConnection connection, String setting) throws SQLException {
        return value(connection, "SHOW " + setting);
    }

    private static String value(JdbcConnection connection, String sql) throws SQLException {
        try (PreparedStatement statement = connection.getConnection().prepareStatement(sql);
             ResultSet resultSet = statement.executeQuery()) {
            // Reads the first column of the first row, which the statement is expected to produce.
            resultSet.next();
            return resultSet.getString(1);
        }
    }
}

/*
 * Connects PostgreSQL to the JDBC data-source framework by overriding its hooks. It reports a
 * source type named after PostgresSqlConstant.Dialect with SQL as the query language, gives one
 * example of a table filter condition, and returns its own class loader. It also builds a connect
 * executor from the data source and its configuration, and supplies the configuration describer.
 */
package com.dallator.baize.plugins.postgresql;

import com.excellentpm.baize.core.entity.ConnectorConfDescriber;
import com.excellentpm.baize.core.entity.DataSource;
import com.excellentpm.baize.core.entity.SourceType;
import com.excellentpm.baize.core.entity.query.QueryLanguage;
import com.excellentpm.baize.core.jdbc.JdbcDataSourcePlugin;
import com.excellentpm.baize.core.plugin.PromptDoc;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PostgresqlPlugin extends JdbcDataSourcePlugin<PostgreSqlConnectExecutor, PostgreSqlConf> {

    private static final Logger log = LoggerFactory.getLogger(PostgresqlPlugin.class);


    @Override
    public SourceType sourceType() {
        return SourceType.of(PostgresSqlConstant.Dialect, "PostgreSQL Connection", "icon_postgresql.png", QueryLanguage.sql);
    }

    @Override
    public PromptDoc getPromptDoc() {
        PromptDoc promptDoc = new PromptDoc();
        // The example is the text of a condition with no leading WHERE, with the string value in
        // single quotes.
        promptDoc.addPromptDoc(PromptDoc.PromptName.TABLE_QUERY_CONDITION_EXAMPLE, "id = 1 and name = 'abc'");
        return promptDoc;
    }

    @Override
    public ClassLoader getClassLoader() {
        return PostgresqlPlugin.class.getClassLoader();
    }

    @Override
    public PostgreSqlConnectExecutor getConnectExecutor(DataSource dataSource, PostgreSqlConf commonJdbcConnectorConf) {
        // Each call builds a new executor; nothing is cached here.
        return new PostgreSqlConnectExecutor(dataSource, commonJdbcConnectorConf);
    }

    @Override
    public ConnectorConfDescriber<PostgreSqlConf> getConnectorConfDescriber() {
        return new PostgreSqlConnectorConfDescriber();
    }
}

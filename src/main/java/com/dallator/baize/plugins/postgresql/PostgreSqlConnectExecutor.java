/*
 * Connects to PostgreSQL over JDBC and reads its catalog. Each schema of the configured database
 * is treated as a Database, and the code lists tables, views, columns and indexes and rebuilds
 * CREATE TABLE DDL from that metadata. connect() installs a ConnectionPool whose factory calls
 * createSqlConnection for each session. The catalog methods then query the pool's main connection,
 * so connect() must run before any of them. Rows from pg_catalog and information_schema become
 * Table, Column and Index objects with node IDs from NodeIdUtil, and getTable adds primary key
 * marks and a generated DDL string. Collation names are fetched once per executor and cached.
 */
package com.dallator.baize.plugins.postgresql;

import com.alibaba.fastjson.JSONObject;
import com.excellentpm.baize.common.exception.ServiceException;
import com.excellentpm.baize.common.util.CollectionUtils;
import com.excellentpm.baize.common.util.ObjectUtils;
import com.excellentpm.baize.common.util.StringUtils;
import com.excellentpm.baize.core.config4ui.CatalogNode;
import com.excellentpm.baize.core.config4ui.NodeIdUtil;
import com.excellentpm.baize.core.config4ui.NodePath;
import com.excellentpm.baize.core.entity.Column;
import com.excellentpm.baize.core.entity.ColumnConstraint;
import com.excellentpm.baize.core.entity.ConnectResult;
import com.excellentpm.baize.core.entity.ConnectorConf;
import com.excellentpm.baize.core.entity.DataSource;
import com.excellentpm.baize.core.entity.Database;
import com.excellentpm.baize.core.entity.Index;
import com.excellentpm.baize.core.entity.IndexField;
import com.excellentpm.baize.core.entity.IsPrimaryKey;
import com.excellentpm.baize.core.entity.OptionSpec;
import com.excellentpm.baize.core.entity.Table;
import com.excellentpm.baize.core.entity.TableType;
import com.excellentpm.baize.core.interaction.ActionManager;
import com.excellentpm.baize.core.interaction.ui.RDSDatabaseEditModal;
import com.excellentpm.baize.core.interaction.ui.RDSTableDetailActionComponent;
import com.excellentpm.baize.core.interaction.ui.RDSTableEditActionComponent;
import com.excellentpm.baize.core.interaction.ui.RDSTableViewActionComponent;
import com.excellentpm.baize.core.jdbc.ConnectionException;
import com.excellentpm.baize.core.jdbc.JdbcConnectExecutor;
import com.excellentpm.baize.core.jdbc.JdbcConnection;
import com.excellentpm.baize.core.jdbc.JdbcConnectionProcessor;
import com.excellentpm.baize.core.jdbc.JdbcErrorCode;
import com.excellentpm.baize.core.jdbc.JdbcSslPropertiesProcessor;
import com.excellentpm.baize.core.jdbc.JdbcUtils;
import com.excellentpm.baize.core.jdbc.RDSActionHandler;
import com.excellentpm.baize.core.jdbc.RDSCatalogFactory;
import com.excellentpm.baize.core.jdbc.RDSDefinitionBuilder;
import com.excellentpm.baize.core.jdbc.SqlHandler;
import com.excellentpm.baize.core.plugin.ConnectionPool;
import com.excellentpm.baize.core.plugin.ConnectionSession;
import com.excellentpm.baize.core.plugin.ConnectionSessionContext;
import com.excellentpm.baize.core.plugin.language.LanguageHandler;
import com.google.common.collect.Lists;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.statement.create.index.CreateIndex;

import org.postgresql.Driver;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Inherits the connection pool holder from JdbcConnectExecutor: connect() sets the pool, and
 * getMainConnection and assembleDatabaseSize read it through getConnectionPool().
 */
public class PostgreSqlConnectExecutor extends JdbcConnectExecutor {
    private static final Logger log = LoggerFactory.getLogger(PostgreSqlConnectExecutor.class);
    /**
     * Connection settings. getUrl always reads this field, so a URL is built from it even when
     * testConnection passes a different conf; only properties such as user, password and timeouts
     * come from the conf argument.
     */
    private final PostgreSqlConf postgreSqlConf;
    /**
     * Data source whose identity goes into the node IDs generated for databases, tables and views
     * in this class.
     */
    private final DataSource dataSource;
    /**
     * Cache for getCollationList; stays null until that method first runs its query, then holds
     * the names for the life of this executor.
     */
    private List<String> collationList = null;
    /**
     * Built once in the constructor around this executor and handed out unchanged by getSqlHandler
     * on every call.
     */
    private PostgreSqlSqlHandler postgreSqlSqlHandler;
    private PostgreSqlLanguageHandler postgreSqlLanguageHandler;

    /**
     * Builds both handlers at once around this executor. No connection pool exists yet; connect()
     * creates it, and the catalog methods cannot run before that.
     */
    public PostgreSqlConnectExecutor(DataSource dataSource, PostgreSqlConf postgreSqlConf) {
        this.postgreSqlConf = postgreSqlConf;
        this.postgreSqlSqlHandler = new PostgreSqlSqlHandler(this);
        this.dataSource = dataSource;
        this.postgreSqlLanguageHandler = new PostgreSqlLanguageHandler(this);
    }
    /**
     * Makes a new builder on each call. getCollationList() queries the server on first use, so
     * this needs the main connection; the last argument is always an empty list.
     */
    public RDSDefinitionBuilder getDefinitionBuilder(){
        return    new PostgreSqlRDSDefinitionBuilder(getCollationList(), this,Arrays.asList());
    }
    @Override
    public SqlHandler getSqlHandler() {
        return postgreSqlSqlHandler;
    }

    @Override
    public   ActionManager actionManager() {
        // Returns a fresh ActionManager on every call. It wires the shared RDS table detail, edit
        // and view components and the database edit modal, plus the PostgreSQL database and data
        // source detail components, all bound to this executor.
        ActionManager actionManager = new ActionManager(new RDSActionHandler(this));
        actionManager.getComponentFactory().setTableDetail(new RDSTableDetailActionComponent(this));
        actionManager.getComponentFactory().setTableEdit(new RDSTableEditActionComponent(this));
        actionManager.getComponentFactory().setTableView(new RDSTableViewActionComponent(this));
        actionManager.getComponentFactory().setDatabaseDetail(new PostgreSqlDatabaseDetailActionComponent(this));
        actionManager.getComponentFactory().setDatasourceDetail(new PostgreSqlDatasourceDetailActionComponent(this));
        actionManager.getComponentFactory().setDatabaseEditModal(new RDSDatabaseEditModal(this));
        return actionManager;
    }

    @Override
    public void assembleDatabaseSize(List<Database> databases) {
        // Schema names feed the IN list of the query below. The map lets each result row find its
        // Database; its merge keeps the first of two Databases with the same name, so only that
        // one gets sizes.
        List<String> dbNames = databases.stream().map(Database::getName).toList();
        Map<String, Database> databaseMap = databases.stream().collect(Collectors.toMap(Database::getName, database -> database, (database1, database2) -> database1));

        // Sizes are read on the pool's main connection, so connect() must already have run.
        JdbcConnection mainConnection = getConnectionPool().getMainConnection();

        try {
            // Sizes are summed per schema over tables and sequences (relkind r, S); INDEX_LENGTH
            // holds the tables' indexes.
            // Schemas with no matching row keep whatever lengths they already had.
            List<Map<String, Object>> results = JdbcUtils.execute(
                    mainConnection.getConnection(),
                    String.format("""
                            SELECT n.nspname AS TABLE_SCHEMA,
                                   sum(pg_relation_size(c.oid)) AS DATA_LENGTH,
                                   sum(pg_indexes_size(c.oid)) AS INDEX_LENGTH
                            FROM pg_class c
                            JOIN pg_namespace n ON c.relnamespace = n.oid
                            WHERE c.relkind IN ('r', 'S')\s
                              AND n.nspname IN (%s)  
                            GROUP BY n.nspname;
                            """, dbNames.stream().map(PostgresSqlConstant::wrapString).collect(Collectors.joining(","))));
            if (CollectionUtils.isNotEmpty(results)) {
                for (Map<String, Object> line : results) {
                    // Wrapping the row in a JSONObject lets getLongValue read the numeric sums
                    // whatever numeric type the driver returns, and a null sum reads as 0.
                    JSONObject result = new JSONObject(line);
                    String name = (String) result.get("TABLE_SCHEMA");
                    Database database = databaseMap.get(name);
                    if (Objects.nonNull(database)) {
                        database.setDataLength(result.getLongValue("DATA_LENGTH"));
                        database.setIndexLength(result.getLongValue("INDEX_LENGTH"));
                    }
                }
            }
        } catch (SQLException e) {
            // A failed size query is only logged, so every Database keeps the lengths it had and
            // the caller sees no error.
            log.error("count database size error", e);
        }
    }

    @Override
    public boolean testConnection(ConnectorConf connectionConf) throws ConnectionException {

        // try-with-resources closes the test connection when the check ends, whether it succeeds
        // or fails.
        try (Connection jdbcConnection = createSqlConnection((PostgreSqlConf) connectionConf, ConnectionSessionContext.getSession())) {
            PreparedStatement preparedStatement = jdbcConnection.prepareStatement("SELECT 1");
            // execute() returns true when the first result is a result set, which SELECT 1 gives
            // on success; a server failure arrives as SQLException instead.
            boolean execute = preparedStatement.execute();
            ObjectUtils.close(preparedStatement);
            return execute;
        } catch (SQLException e) {
            // The driver's SQLException is rewrapped with its message as a ConnectionException so
            // callers handle one exception type.
            throw new ConnectionException(e.getMessage(), e);
        }
    }

    /**
     * Builds driver properties in layers: user, password and timeouts first, then startup options,
     * then the conf's advanced properties, then the session's properties, and the SSL settings
     * last. A later layer replaces keys set by an earlier one. For example, if advanced sets
     * socketTimeout to 60 and the conf's socketTimeout is 30, the connection uses 60. Any failure,
     * including one from the time zone reset, is wrapped in ConnectionException.
     */
    protected Connection createSqlConnection(PostgreSqlConf postgreSqlConf, ConnectionSession session) throws ConnectionException {

        String url = null;
        try {
            Driver driver = new Driver();
            Properties properties = new Properties();
            url = getUrl(session);
            if (Objects.nonNull(postgreSqlConf.getUser())) {
                properties.put("user", postgreSqlConf.getUser());
            }
            if (Objects.nonNull(postgreSqlConf.getPassword())) {
                properties.put("password", postgreSqlConf.getPassword());
            }
            if (Objects.nonNull(postgreSqlConf.getConnectTimeout())) {
                // The PostgreSQL driver reads connectTimeout and socketTimeout as seconds, unlike
                // statement_timeout below, which is sent with an explicit ms suffix.
                properties.put("connectTimeout", String.valueOf(postgreSqlConf.getConnectTimeout()));
            }
            if (Objects.nonNull(postgreSqlConf.getSocketTimeout())) {
                properties.put("socketTimeout", String.valueOf(postgreSqlConf.getSocketTimeout()));
            }
            // Each entry is a PostgreSQL startup option of the form "-c name=value", joined with
            // spaces. Example: statement timeout 30 and time zone UTC give " -c
            // statement_timeout=30ms  -c TimeZone=UTC". The timeout is taken as milliseconds.
            List<String> options = new ArrayList<>();
            if (Objects.nonNull(postgreSqlConf.getStatementTimeout())) {
                options.add(" -c statement_timeout=" + postgreSqlConf.getStatementTimeout() + "ms");
            }
            if (Objects.nonNull(postgreSqlConf.getTimeZone())) {
                options.add(" -c TimeZone=" + postgreSqlConf.getTimeZone());
            }
            if (StringUtils.isNotBlank(postgreSqlConf.getSearchPath())) {
                options.add(" -c search_path=" + postgreSqlConf.getSearchPath());
            }
            if (CollectionUtils.isNotEmpty(options)) {
                // The options key is set only when at least one option exists, so a conf with none
                // of them leaves the driver's default untouched.
                properties.put("options", String.join(" ", options));
            }
            Properties advanced = postgreSqlConf.getAdvanced();
            if (CollectionUtils.isNotEmpty(advanced)) {
                // Advanced properties go in after the built ones, so an options, user or timeout
                // key set there replaces the value computed above.
                properties.putAll(advanced);
            }
            if (CollectionUtils.isNotEmpty(session.getProperties())) {
                // Session properties are applied after the advanced ones and win over both the
                // conf and its advanced properties for any shared key.
                properties.putAll(session.getProperties());
            }
            // SSL settings are added only when an SSL conf exists and useSsl is exactly true; a
            // null useSsl counts as off.
            if (Objects.nonNull(postgreSqlConf.getSslConf()) && Objects.equals(postgreSqlConf.getSslConf().getUseSsl(), true)) {
                JdbcSslPropertiesProcessor.processPostgresqlSsl(postgreSqlConf.getSslConf(), properties);
            }
            Connection connection = JdbcConnectionProcessor.createConnection(url, properties, postgreSqlConf, driver);
            // The driver sends the JVM's time zone as its own TimeZone startup parameter, which the
            // server applies after the "-c" options, so the conf's time zone is set once more here.
            if (Objects.nonNull(postgreSqlConf.getTimeZone())) {
                // The third argument false makes set_config apply for the whole session, not just
                // the current transaction, so the time zone holds for later statements.
                try (PreparedStatement setTimeZone = connection.prepareStatement("SELECT set_config('TimeZone', ?, false)")) {
                    setTimeZone.setString(1, postgreSqlConf.getTimeZone());
                    setTimeZone.execute();
                }
            }
            return connection;
        } catch (Exception e) {
            throw new ConnectionException(e);
        }
    }


    /**
     * The shared connection that the catalog queries below run on. It needs connect() to have set
     * the pool first.
     */
    private Connection getMainConnection() {
        return getConnectionPool().getMainConnection().getConnection();
    }

    private String getUrl(ConnectionSession session) {

        StringBuilder url = new StringBuilder("jdbc:postgresql://").append(postgreSqlConf.getHost()).append(":").append(postgreSqlConf.getPort());
        if (StringUtils.isNotEmpty(postgreSqlConf.getDatabase())) {
            url.append("/").append(postgreSqlConf.getDatabase());
        }
        List<String> urlParams = new ArrayList<>();
        if (StringUtils.hasLength(postgreSqlConf.getStringType())) {
            urlParams.add("stringtype=" + postgreSqlConf.getStringType());
        }
        if (CollectionUtils.isNotEmpty(session.getSchemas())) {
            // Only the first session schema becomes currentSchema; any others in the list are not
            // used in the URL.
            urlParams.add("currentSchema=" + session.getSchemas().get(0));
        }

        if (CollectionUtils.isNotEmpty(urlParams)) {
            url.append("?").append(String.join("&", urlParams));
        }
        return url.toString();
    }


    /**
     * Each schema of the connected database becomes a Database with an empty options list and an
     * ID that is its path under this data source. Any SQL failure becomes a ServiceException with
     * CONNECTION_ERROR.
     */
    public List<Database> listDatabase() {
        try {
            Connection connection = getMainConnection();
            List<Database> databases = Lists.newArrayList();
            PreparedStatement preparedStatement = connection.prepareStatement("""
                       SELECT schema_name as SCHEMA_NAME FROM information_schema.schemata;
                    """);
            ResultSet resultSet = preparedStatement.executeQuery();
            while (resultSet.next()) {
                String schemaName = resultSet.getString("SCHEMA_NAME");
                // Names in SYSTEM_DATABASE_NAME are skipped, so those schemas never reach the
                // catalog tree or connect().
                if (PostgresSqlConstant.SYSTEM_DATABASE_NAME.contains(schemaName)) {
                    continue;
                }
                Database database = new Database();
                database.setName(schemaName);
                database.setOptions(Lists.newArrayList());
                database.setId(NodeIdUtil.generateDatabasePath(getDataSource(), database.getName()));
                databases.add(database);
            }

            ObjectUtils.close(resultSet, preparedStatement);
            return databases;

        } catch (SQLException e) {
            throw new ServiceException(JdbcErrorCode.CONNECTION_ERROR, e);
        }
    }


    @Override
    public List<Database> listSchemas(CatalogNode catalogNode) {
        // Only a data source node has schemas beneath it; any other node type gets an empty list.
        if (Objects.equals(catalogNode.getType(), "datasource")) {
            return listDatabase();
        }

        return CollectionUtils.emptyList();
    }

    @Override
    public List<Table> listTableByDatabase(CatalogNode catalogNode) {
        // Only the node's name is used, and it is taken as the schema to query.
        return listTableByDatabase(new Database(catalogNode.getName()));

    }

    public List<Table> listTableByDatabase(Database database) {
        try {
            Connection connection = getMainConnection();
            // Tables and columns come from two schema-wide queries and are joined in memory by
            // table name, rather than one column query per table.
            List<Table> tables = listTables(database);
            List<Column> columns = listColumnsByDbs(connection, database);
            Map<String, List<Column>> tableColumns = columns.stream().collect(Collectors.groupingBy(Column::getTableName));
            for (Table table : tables) {
                // A table with no column rows gets null columns rather than an empty list, because
                // the grouping map has no entry for it.
                table.setColumns(tableColumns.get(table.getName()));
            }
            return tables;
        } catch (SQLException e) {
            throw new ServiceException(JdbcErrorCode.CONNECTION_ERROR, e);
        }
    }

    @Override
    public Table getTable(String tableCatalogNodeId) {
        try {
            // The node ID is parsed back into schema and table name; it is expected to have the
            // shape NodeIdUtil builds for table paths.
            NodePath path = NodePath.fromString(tableCatalogNodeId);
            Database database = new Database(NodeIdUtil.parseSchemasFromTablePath(path));
            String tableName = NodeIdUtil.parseTableNameFromTablePath(path);
            Connection connection = getMainConnection();
            Table table = null;
            // Same query as listTables plus a filter on the table name, so only an ordinary or
            // partitioned table can match.
            PreparedStatement queryTablePS = connection.prepareStatement(" SELECT\n" +
                    "     n.nspname AS \"TABLE_SCHEMA\",\n" +
                    "     c.relname AS \"TABLE_NAME\",\n" +
                    "     pg_total_relation_size(c.oid) AS \"DATA_LENGTH\",\n" +
                    "     obj_description(c.oid, 'pg_class') AS \"TABLE_COMMENT\",\n" +
                    "     s.n_live_tup AS \"TABLE_ROWS\",\n" +
                    "     c.relkind \"TABLE_TYPE\"\n" +
                    " FROM pg_class c\n" +
                    " JOIN pg_namespace n ON c.relnamespace = n.oid\n" +
                    " LEFT JOIN pg_stat_all_tables s ON s.schemaname = n.nspname AND s.relname = c.relname\n" +
                    " WHERE c.relkind in ('r','p')\n" +
                    " AND n.nspname NOT IN ('pg_catalog','information_schema')\n" +
                    " AND n.nspname = ?\n" +
                    "AND  c.relname = ?" +
                    "");
            queryTablePS.setString(1, database.getName());
            queryTablePS.setString(2, tableName);
            ResultSet resultSet = queryTablePS.executeQuery();
            // If the query returns more than one row, the last one wins. The ID set is the node ID
            // passed in, not one rebuilt from the row.
            while (resultSet.next()) {
                table = new Table(TableType.table);
                table.setId(tableCatalogNodeId);
                parseTable(table, resultSet);
            }
            ObjectUtils.close(resultSet, queryTablePS);
            // A missing table gives null rather than an exception, and no column or index queries
            // are run.
            if (table == null) {
                return null;
            }
            // Primary key marks here come from the PRIMARY index's fields, not from
            // information_schema constraints as in listColumnsByDbs.
            table.setColumns(listColumnsByTable(connection, database, tableName));
            List<Index> indices = listIndexByTable(connection, database, tableName);
            Optional<Index> primary = indices.stream().filter(index -> "PRIMARY".equals(index.getIndexType())).findFirst();
            if (primary.isPresent()) {
                // Maps each key column name to its index field so every column gets its place in
                // the key. Example: key (tenant_id, id) marks tenant_id at position 1 and id at
                // position 2.
                Map<String, IndexField> sortedIndexFields = primary.get().getFields().stream().collect(Collectors.toMap(IndexField::getName, Function.identity()));
                for (Column column : table.getColumns()) {
                    IndexField indexField = sortedIndexFields.get(column.getName());
                    if (indexField != null) {
                        column.setIsPrimaryKey(new IsPrimaryKey(true, indexField.getPosition()));
                    }
                }
            }
            table.setIndexes(indices.stream().filter(index -> !"PRIMARY".equals(index.getName())).collect(Collectors.toList()));

            // DDL is generated last because it reads the primary key marks and the index list set
            // above.
            table.setCreateSql(generateCreateTableDDL(database, table));
            return table;
        } catch (SQLException e) {
            throw new ServiceException(JdbcErrorCode.CONNECTION_ERROR, e);
        }
    }

    /**
     * 根据 Database、Table对象生成 CREATE TABLE SQL 语句
     */
    private String generateCreateTableDDL(Database database, Table table) {
        // A null table or an empty column list gives an empty string, so no partial CREATE TABLE
        // is ever produced.
        if (table == null || CollectionUtils.isEmpty(table.getColumns())) {
            return "";
        }

        // Output order: CREATE TABLE with its column lines and an optional PRIMARY KEY constraint,
        // then COMMENT ON TABLE, then COMMENT ON COLUMN statements, then one CREATE INDEX per
        // non-primary index. Statements are separated by blank lines and end with semicolons.
        StringBuilder ddl = new StringBuilder();

        // CREATE TABLE 关键字
        ddl.append("CREATE TABLE ");
        // The table is schema-qualified only when the Database has a non-blank name; the same rule
        // applies to the comment and index statements below.
        if (StringUtils.isNotBlank(database.getName())) {
            ddl.append(PostgresSqlConstant.wrapQuote(database.getName())).append(".");
        }
        ddl.append(PostgresSqlConstant.wrapQuote(table.getName())).append(" (\n");

        // 列定义部分
        List<String> columnDefinitions = new ArrayList<>();
        List<String> primaryKeyColumns = new ArrayList<>();

        for (Column column : table.getColumns()) {
            StringBuilder columnDef = new StringBuilder();
            columnDef.append(" ").append(PostgresSqlConstant.wrapQuote(column.getName()));

            // 列类型 - 使用单独的方法处理实际类型转换
            String dataType = getColumnActualType(column);
            columnDef.append(" ").append(dataType);

            // NOT NULL 约束
            if (Objects.equals(column.getNotNull(), true)) {
                columnDef.append(" NOT NULL");
            }

            // 默认值（自增主键列的DEFAULT已经包含在数据类型定义中了，不需要再设置）
            if (StringUtils.isNotBlank(column.getDefaultValue()) && !isAutoIncrementPrimaryKey(column)) {
                String defaultValue = column.getDefaultValue();

                // 处理序列相关的默认值，包括用户创建的序列
                if (defaultValue.startsWith("nextval(" )) {
                    // Here the column is not an auto-increment primary key, so its sequence call
                    // is kept verbatim as the default.
                    columnDef.append(" DEFAULT ").append(defaultValue);
                } else if ("CURRENT_TIMESTAMP".equalsIgnoreCase(defaultValue) ||
                        "now()".equalsIgnoreCase(defaultValue)) {
                    // Both spellings are matched case-insensitively and written out as
                    // CURRENT_TIMESTAMP.
                    columnDef.append(" DEFAULT CURRENT_TIMESTAMP");
                } else if (defaultValue.startsWith("'") || isNumericType(column.getType())) {
                    columnDef.append(" DEFAULT ").append(defaultValue);
                } else {
                    // Anything else is treated as text: single quotes are doubled and the value is
                    // wrapped in quotes, so a default of it's becomes DEFAULT 'it''s'.
                    columnDef.append(" DEFAULT '").append(defaultValue.replace("'", "''")).append("'");
                }
            }

            columnDefinitions.add(columnDef.toString());

            // 收集主键列
            if (column.getIsPrimaryKey() != null && column.getIsPrimaryKey().isValue()) {
                // Key columns are collected in column order, and that order is used inside PRIMARY
                // KEY (...).
                primaryKeyColumns.add(PostgresSqlConstant.wrapQuote(column.getName()));
            }
        }

        ddl.append(String.join(",\n", columnDefinitions));

        // 主键约束
        Index primaryKeyIndex = table.getIndexes().stream().filter(i -> "PRIMARY".equals(i.getIndexType())).findFirst().orElse(null);
        if (!primaryKeyColumns.isEmpty() && Objects.nonNull(primaryKeyIndex)) {
            ddl.append(",\nCONSTRAINT ").append(primaryKeyIndex.getName()).append(" PRIMARY KEY (").append(String.join(", ", primaryKeyColumns)).append(")");
        }

        ddl.append("\n)");

        // 表注释 - 独立于表定义
        if (StringUtils.isNotBlank(table.getComment())) {
            ddl.append(";\n\nCOMMENT ON TABLE ");
            if (StringUtils.isNotBlank(database.getName())) {
                ddl.append(PostgresSqlConstant.wrapQuote(database.getName())).append(".");
            }
            ddl.append(PostgresSqlConstant.wrapQuote(table.getName()));
            // The comment is written as an SQL string literal, so single quotes inside it are
            // doubled.
            ddl.append(" IS '").append(table.getComment().replace("'", "''")).append("'");
        }

        // 列注释 - 独立于表定义
        for (Column column : table.getColumns()) {
            if (StringUtils.isNotBlank(column.getComment())) {
                ddl.append(";\n\nCOMMENT ON COLUMN ");
                if (StringUtils.isNotBlank(database.getName())) {
                    ddl.append(PostgresSqlConstant.wrapQuote(database.getName())).append(".");
                }
                ddl.append(PostgresSqlConstant.wrapQuote(table.getName())).append(".");
                ddl.append(PostgresSqlConstant.wrapQuote(column.getName()));
                ddl.append(" IS '").append(column.getComment().replace("'", "''")).append("'");
            }
        }
        // Ends the last table or comment statement; each index statement below carries its own
        // semicolon.
        ddl.append(";");

        if (CollectionUtils.isNotEmpty(table.getIndexes())) {
            for (Index index : table.getIndexes()) {
                // Primary indexes are skipped because the key is already written as a constraint.
                // Indexes with no fields, for example when their definition failed to parse, are
                // skipped too.
                if (!"PRIMARY".equals(index.getIndexType()) && CollectionUtils.isNotEmpty(index.getFields())) {
                    ddl.append("\n\nCREATE ");
                    if (StringUtils.isNotBlank(index.getIndexType())) {
                        // The index type goes between CREATE and INDEX, so type UNIQUE gives
                        // CREATE UNIQUE INDEX; a blank type gives a plain CREATE INDEX.
                        ddl.append(index.getIndexType()).append(" ");
                    }
                    ddl.append("INDEX ");

                    ddl.append(PostgresSqlConstant.wrapQuote(index.getName()));
                    ddl.append(" ON ");
                    if (StringUtils.isNotBlank(database.getName())) {
                        ddl.append(PostgresSqlConstant.wrapQuote(database.getName())).append(".");
                    }
                    ddl.append(PostgresSqlConstant.wrapQuote(table.getName()));

                    if (StringUtils.isNotBlank(index.getIndexMethod())) {
                        ddl.append(" USING ").append(index.getIndexMethod());
                    }

                    // Index columns are sorted by position before joining. Example: fields b at 2
                    // and a at 1 come out as a, then b.
                    List<String> indexColumns = index.getFields().stream()
                            .sorted(Comparator.comparing(IndexField::getPosition))
                            .map(field -> PostgresSqlConstant.wrapQuote(field.getName()))
                            .collect(Collectors.toList());

                    ddl.append(" (").append(String.join(", ", indexColumns)).append(")");

                    ddl.append(";");
                }
            }
        }


        return ddl.toString();
    }

    /**
     * 构建列的类型定义
     */
    private String buildColumnType(Column column) {
        String baseType = column.getType();
        // A blank type falls back to TEXT, so every column still gets a type in the DDL.
        if (StringUtils.isBlank(baseType)) {
            return "TEXT";
        }

        // Lower-casing lets both catalog spellings such as character varying and short names such
        // as varchar match the cases below.
        baseType = baseType.toLowerCase();

        // 有长度限制的类型
        if (column.getLength() != null && column.getLength() > 0) {
            switch (baseType) {
                case "varchar":
                case "character varying":
                    return "VARCHAR(" + column.getLength() + ")";
                case "char":
                case "character":
                    return "CHAR(" + column.getLength() + ")";
                case "bit":
                    return "BIT(" + column.getLength() + ")";
                case "varbit":
                case "bit varying":
                    return "VARBIT(" + column.getLength() + ")";
            }
        }

        // 有精度和小数位数的类型
        if (column.getLength() != null && column.getDecimals() != null) {
            switch (baseType) {
                case "numeric":
                case "decimal":
                    return "NUMERIC(" + column.getLength() + "," + column.getDecimals() + ")";
            }
        } else if (column.getLength() != null) {
            switch (baseType) {
                case "numeric":
                case "decimal":
                    return "NUMERIC(" + column.getLength() + ")";
            }
        }

        // 时间类型的精度
        if (column.getLength() != null && column.getLength() > 0) {
            switch (baseType) {
                case "timestamp":
                case "timestamp without time zone":
                    return "TIMESTAMP(" + column.getLength() + ")";
                case "timestamptz":
                case "timestamp with time zone":
                    return "TIMESTAMPTZ(" + column.getLength() + ")";
                case "time":
                case "time without time zone":
                    return "TIME(" + column.getLength() + ")";
                case "timetz":
                case "time with time zone":
                    return "TIMETZ(" + column.getLength() + ")";
                case "interval":
                    return "INTERVAL(" + column.getLength() + ")";
            }
        }

        // 不需要参数的类型，转换为PostgreSQL标准类型名
        switch (baseType) {
            case "int":
            case "int4":
                return "INTEGER";
            case "int2":
                return "SMALLINT";
            case "int8":
                return "BIGINT";
            case "float4":
                return "REAL";
            case "float8":
                return "DOUBLE PRECISION";
            case "bool":
                return "BOOLEAN";
            case "varchar":
                return "VARCHAR";
            case "char":
                return "CHAR";
            case "text":
                return "TEXT";
            case "bytea":
                return "BYTEA";
            case "uuid":
                return "UUID";
            case "json":
                return "JSON";
            case "jsonb":
                return "JSONB";
            case "xml":
                return "XML";
            case "date":
                return "DATE";
            case "timestamp":
                return "TIMESTAMP";
            case "timestamptz":
                return "TIMESTAMPTZ";
            case "time":
                return "TIME";
            case "timetz":
                return "TIMETZ";
            case "interval":
                return "INTERVAL";
            default:
                return baseType.toUpperCase();
        }
    }

    /**
     * 判断是否为数值类型
     */
    private boolean isNumericType(String type) {
        // Matching is by substring on the lower-cased name, so double precision, bigint and
        // numeric all count as numeric; money must match exactly.
        if (StringUtils.isBlank(type)) {
            return false;
        }
        String lowerType = type.toLowerCase();
        return lowerType.contains("int") || lowerType.contains("numeric") ||
                lowerType.contains("decimal") || lowerType.contains("real") ||
                lowerType.contains("double") || lowerType.contains("float") ||
                lowerType.equals("money") || lowerType.contains("serial");
    }

    /**
     * 获取列的实际类型定义，处理序列相关的自增主键
     */
    private String getColumnActualType(Column column) {
        // Example: an integer primary key whose default starts with nextval( gives INTEGER here
        // and becomes SERIAL. A text key with the same default keeps TEXT.
        String baseType = buildColumnType(column);

        // 检查是否为自增主键
        if (column.getIsPrimaryKey() != null && column.getIsPrimaryKey().isValue() &&
                StringUtils.isNotBlank(column.getDefaultValue()) &&
                column.getDefaultValue().startsWith("nextval(" )) {
            // 根据原始类型转换为对应的序列类型
            if ("BIGINT".equals(baseType)) {
                return "BIGSERIAL";
            } else if ("INTEGER".equals(baseType)) {
                return "SERIAL";
            } else if ("SMALLINT".equals(baseType)) {
                return "SMALLSERIAL";
            }
        }

        return baseType;
    }

    /**
     * 判断是否为自增主键(包括用户自定义序列)
     */
    private boolean isAutoIncrementPrimaryKey(Column column) {
        // Must stay in step with the condition in getColumnActualType. If the two differ, a column
        // could lose its sequence default in the DDL without being turned into a serial type.
        return column.getIsPrimaryKey() != null && column.getIsPrimaryKey().isValue() &&
                StringUtils.isNotBlank(column.getDefaultValue()) &&
                column.getDefaultValue().startsWith("nextval(");
    }


    /**
     * Reads the views of one schema from pg_views. Each Table carries a CREATE VIEW statement
     * built in parseView and a node ID of view type; SQL failures become ServiceException.
     */
    public List<Table> listViews(Database database) {
        try {
            Connection connection = getMainConnection();
            List<Table> tables = Lists.newArrayList();
            PreparedStatement queryViewPS = connection.prepareStatement(
                    """
                            select schemaname as "TABLE_SCHEMA",viewname as "TABLE_NAME",definition as "VIEW_DEFINITION" from pg_catalog.pg_views where schemaname = ?
                            """);
            queryViewPS.setString(1, database.getName());
            ResultSet resultSet = queryViewPS.executeQuery();
            while (resultSet.next()) {
                Table table = new Table(TableType.view);
                parseView(table, resultSet);
                // The ID is built from the data source, the view type, the view name and its
                // one-element schema list.
                table.setId(NodeIdUtil.generatePath(dataSource, TableType.view, table.getName(), table.getSchemas()));
                tables.add(table);
            }
            ObjectUtils.close(resultSet, queryViewPS);
            return tables;
        } catch (SQLException e) {
            throw new ServiceException(JdbcErrorCode.CONNECTION_ERROR, e);
        }
    }

    /**
     * Lists ordinary and partitioned tables (relkind r and p) of one schema with size, comment and
     * row estimate. Columns are not filled here; listTableByDatabase adds them.
     */
    public List<Table> listTables(Database database) {
        try {
            Connection connection = getMainConnection();
            List<Table> tables = Lists.newArrayList();
            // pg_total_relation_size counts the table together with its indexes and TOAST data.
            // n_live_tup is a statistics estimate, not an exact count.
            PreparedStatement queryTablePS = connection.prepareStatement(" SELECT\n" +
                    "     n.nspname AS \"TABLE_SCHEMA\",\n" +
                    "     c.relname AS \"TABLE_NAME\",\n" +
                    "     pg_total_relation_size(c.oid) AS \"DATA_LENGTH\",\n" +
                    "     obj_description(c.oid, 'pg_class') AS \"TABLE_COMMENT\",\n" +
                    "     s.n_live_tup AS \"TABLE_ROWS\",\n" +
                    "     c.relkind \"TABLE_TYPE\"\n" +
                    " FROM pg_class c\n" +
                    " JOIN pg_namespace n ON c.relnamespace = n.oid\n" +
                    " LEFT JOIN pg_stat_all_tables s ON s.schemaname = n.nspname AND s.relname = c.relname\n" +
                    " WHERE c.relkind in ('r','p')\n" +
                    " AND n.nspname NOT IN ('pg_catalog','information_schema')\n" +
                    " AND n.nspname = ?\n" +
                    "");
            queryTablePS.setString(1, database.getName());
            ResultSet resultSet = queryTablePS.executeQuery();
            while (resultSet.next()) {
                Table table = new Table(TableType.table);
                parseTable(table, resultSet);
                table.setId(NodeIdUtil.generatePath(dataSource, TableType.table, table.getName(), table.getSchemas()));
                tables.add(table);
            }
            ObjectUtils.close(resultSet, queryTablePS);
            return tables;
        } catch (SQLException e) {
            throw new ServiceException(JdbcErrorCode.CONNECTION_ERROR, e);
        }
    }

    /**
     * TABLE_ROWS is null when the statistics join finds no row, and getLong then returns 0. The
     * schema is stored as a one-element list.
     */
    private void parseTable(Table table, ResultSet resultSet) throws SQLException {

        table.setName(resultSet.getString("TABLE_NAME"));
        table.setSchemas(CollectionUtils.singletonList(resultSet.getString("TABLE_SCHEMA")));
        table.setTableRows(resultSet.getLong("TABLE_ROWS"));
        table.setDataLength(resultSet.getLong("DATA_LENGTH"));
        table.setComment(resultSet.getString("TABLE_COMMENT"));
        table.setOptions(new ArrayList<>());
    }

    private void parseView(Table table, ResultSet resultSet) throws SQLException {

        table.setName(resultSet.getString("TABLE_NAME"));
        table.setSchemas(CollectionUtils.singletonList(resultSet.getString("TABLE_SCHEMA")));
        // 处理视图定义为创建SQL语句
        String viewDefinition = resultSet.getString("VIEW_DEFINITION");
        // Schema and view name are put in double quotes, and the definition is appended as
        // pg_views returns it. Example: schema public, view v and definition SELECT 1 give CREATE
        // VIEW "public"."v" AS SELECT 1.
        String createViewSql = String.format("CREATE VIEW \"%s\".\"%s\" AS %s",
                table.getSchemas().get(0), table.getName(), viewDefinition);
        table.setCreateSql(createViewSql);
        table.setOptions(new ArrayList<>());
    }

    /**
     * Reads every column of a schema in one query, then marks primary key columns using
     * listPrimaryKeyColumnConstraints, matched by table name. The caller owns the connection; this
     * method closes only its own statement and result set.
     */
    public List<Column> listColumnsByDbs(Connection connection, Database database) throws SQLException {
        PreparedStatement queryColumnPS = connection.prepareStatement("""
                SELECT
                    c.column_name AS "COLUMN_NAME",
                    c.table_name AS "TABLE_NAME",
                    c.ordinal_position AS "ORDINAL_POSITION",
                    c.column_default AS "COLUMN_DEFAULT",
                    c.is_nullable AS "IS_NULLABLE",
                    c.data_type AS "DATA_TYPE",
                    COALESCE(col_description(pgc.oid, c.ordinal_position), '') AS "COLUMN_COMMENT",
                    c.character_maximum_length AS "CHARACTER_MAXIMUM_LENGTH",
                    c.numeric_precision AS "NUMERIC_PRECISION",
                    c.datetime_precision AS "DATETIME_PRECISION",
                    c.numeric_scale AS "NUMERIC_SCALE",
                    CASE
                        WHEN c.data_type = 'character varying' THEN 'varchar(' || COALESCE(c.character_maximum_length::text, '') || ')'
                        WHEN c.data_type = 'character' THEN 'char(' || COALESCE(c.character_maximum_length::text, '') || ')'
                        WHEN c.data_type = 'numeric' THEN 'numeric(' || COALESCE(c.numeric_precision::text, '') ||
                             CASE WHEN c.numeric_scale > 0 THEN ',' || c.numeric_scale::text ELSE '' END || ')'
                        ELSE c.data_type
                    END AS "COLUMN_TYPE",
                    c.character_set_name AS "CHARACTER_SET_NAME",
                    c.collation_name AS "COLLATION_NAME",
                    CASE
                        WHEN c.column_default LIKE 'nextval(%' THEN 'auto_increment'
                        ELSE ''
                    END AS "EXTRA"
                FROM information_schema.columns c
                LEFT JOIN pg_class pgc ON pgc.relname = c.table_name
                JOIN pg_namespace pgn ON pgn.oid = pgc.relnamespace AND pgn.nspname = c.table_schema
                WHERE c.table_schema = ?
                ORDER BY c.table_name, c.ordinal_position
                """);
        queryColumnPS.setString(1, database.getName());
        ResultSet resultSet = queryColumnPS.executeQuery();
        List<Column> columns = parseColumn(resultSet);
        // Constraints are keyed by table name; if two share a table name, the merge keeps the
        // first.
        Map<String, ColumnConstraint> columnConstraints = listPrimaryKeyColumnConstraints(connection, database).stream().collect(Collectors.toMap(ColumnConstraint::getTableName, columnConstraint -> columnConstraint, (c1, c2) -> c1));
        for (Column column : columns) {
            ColumnConstraint columnConstraint = columnConstraints.get(column.getTableName());
            if (columnConstraint != null) {
                // Positions are 1-based indexes into the constraint's field list. That list
                // follows the query's ORDER BY kcu.ordinal_position, the key's own order.
                int index = columnConstraint.getFields().stream().map(IndexField::getName).toList().indexOf(column.getName());
                if (index >= 0) {
                    column.setIsPrimaryKey(new IsPrimaryKey(true, index + 1));
                }
            }

        }
        ObjectUtils.close(resultSet, queryColumnPS);
        return columns;
    }

    /**
     * Reads each index of one table with its method, unique and primary flags, comment and
     * definition. Ordered fields come from parsing the definition text with JSqlParser.
     */
    private List<Index> listIndexByTable(Connection connection, Database database, String tableName) throws SQLException {
        List<Index> indexes = Lists.newArrayList();
        PreparedStatement queryIndexPS = connection.prepareStatement("""
                select
                    t.oid "TABLE_ID",
                    i.oid "INDEX_ID",
                    n.nspname "TABLE_SCHEMA",
                    t.relname AS "TABLE_NAME",
                    t.relkind as "TABLE_TYPE",
                    i.relname AS "INDEX_NAME",
                    am.amname AS "INDEX_METHOD",
                    idx.indisunique "IS_UNIQUE",
                    idx.indisprimary "IS_PRIMARY",
                    pg_get_indexdef(idx.indexrelid) AS "INDEX_DEF",
                    obj_description(i.oid) AS "COMMENT"
                FROM pg_index idx
                JOIN pg_class t ON t.oid = idx.indrelid
                JOIN pg_class i ON i.oid = idx.indexrelid
                LEFT JOIN pg_am am ON i.relam = am.oid
                join pg_namespace n on n.oid = t.relnamespace
                where n.nspname  = ? AND t.relname = ?
                """);
        queryIndexPS.setString(1, database.getName());
        queryIndexPS.setString(2, tableName);
        ResultSet resultSet = queryIndexPS.executeQuery();
        List<Map<String, Object>> indexList = JdbcUtils.parseResultSet(resultSet);
        ObjectUtils.close(resultSet, queryIndexPS);

        for (Map<String, Object> indexColumns : indexList) {
            String indexName = indexColumns.get("INDEX_NAME").toString();
            String indexMethod = indexColumns.get("INDEX_METHOD").toString();
            Object isUnique = indexColumns.get("IS_UNIQUE");
            Object isPrimary = indexColumns.get("IS_PRIMARY");
            Object comment = indexColumns.get("COMMENT");
            String indexDef = indexColumns.get("INDEX_DEF").toString();

            Index index = new Index();
            index.setName(indexName);
            index.setIndexMethod(indexMethod);
            if (Objects.equals(isUnique, true)) {
                index.setIndexType("UNIQUE");
            }
            // Checked after uniqueness, so a primary key index, which is also unique, ends up with
            // type PRIMARY.
            if (Objects.equals(isPrimary, true)) {
                index.setIndexType("PRIMARY");
            }
            if (Objects.nonNull(comment)) {
                index.setComment(comment.toString());
            }
            index.setCreateSql(indexDef);

            try {
                // Fields come from parsing the text of pg_get_indexdef. Example: CREATE UNIQUE
                // INDEX i ON public.t USING btree (a, b) gives field a at position 1 and b at
                // position 2.
                CreateIndex createIndex = (CreateIndex) CCJSqlParserUtil.parse(indexDef);
                List<net.sf.jsqlparser.statement.create.table.Index.ColumnParams> columns = createIndex.getIndex().getColumns();
                List<IndexField> indexFields = new ArrayList<>();
                int colIdx = 0;
                for (net.sf.jsqlparser.statement.create.table.Index.ColumnParams column : columns) {
                    IndexField indexField = new IndexField();
                    colIdx++;
                    indexField.setPosition(colIdx);
                    indexField.setName(column.getColumnName());
                    // Extra words JSqlParser keeps after a column name are joined with spaces and
                    // stored as a PARAMS option on the field.
                    if (CollectionUtils.isNotEmpty(column.getParams())) {
                        indexField.setOptions(OptionSpec.build("PARAMS", String.join(" ", column.getParams())));
                    }
                    indexFields.add(indexField);
                }
                index.setFields(indexFields);
            } catch (JSQLParserException e) {
                // On a parse failure the index gets no fields but is still returned with its
                // create SQL.
                log.error("parse create index error");
            }
            indexes.add(index);
        }


        return indexes;
    }

    /**
     * Same column query as listColumnsByDbs, narrowed to one table. It sets no primary key marks;
     * getTable adds those from the PRIMARY index.
     */
    public List<Column> listColumnsByTable(Connection connection, Database database, String tableName) throws SQLException {
        PreparedStatement queryColumnPS = connection.prepareStatement("""
                SELECT
                    c.column_name AS "COLUMN_NAME",
                    c.table_name AS "TABLE_NAME",
                    c.ordinal_position AS "ORDINAL_POSITION",
                    c.column_default AS "COLUMN_DEFAULT",
                    c.is_nullable AS "IS_NULLABLE",
                    c.data_type AS "DATA_TYPE",
                    COALESCE(col_description(pgc.oid, c.ordinal_position), '') AS "COLUMN_COMMENT",
                    c.character_maximum_length AS "CHARACTER_MAXIMUM_LENGTH",
                    c.numeric_precision AS "NUMERIC_PRECISION",
                    c.datetime_precision AS "DATETIME_PRECISION",
                    c.numeric_scale AS "NUMERIC_SCALE",
                    CASE
                        WHEN c.data_type = 'character varying' THEN 'varchar(' || COALESCE(c.character_maximum_length::text, '') || ')'
                        WHEN c.data_type = 'character' THEN 'char(' || COALESCE(c.character_maximum_length::text, '') || ')'
                        WHEN c.data_type = 'numeric' THEN 'numeric(' || COALESCE(c.numeric_precision::text, '') ||
                             CASE WHEN c.numeric_scale > 0 THEN ',' || c.numeric_scale::text ELSE '' END || ')'
                        ELSE c.data_type
                    END AS "COLUMN_TYPE",
                    c.character_set_name AS "CHARACTER_SET_NAME",
                    c.collation_name AS "COLLATION_NAME",
                    CASE
                        WHEN c.column_default LIKE 'nextval(%' THEN 'auto_increment'
                        ELSE ''
                    END AS "EXTRA"
                FROM information_schema.columns c
                LEFT JOIN pg_class pgc ON pgc.relname = c.table_name
                JOIN pg_namespace pgn ON pgn.oid = pgc.relnamespace AND pgn.nspname = c.table_schema
                WHERE c.table_schema = ? AND c.table_name = ?
                ORDER BY c.ordinal_position
                """);
        queryColumnPS.setString(1, database.getName());
        queryColumnPS.setString(2, tableName);
        ResultSet resultSet = queryColumnPS.executeQuery();
        List<Column> columns = parseColumn(resultSet);
        ObjectUtils.close(resultSet, queryColumnPS);
        return columns;
    }


    /**
     * Returns one ColumnConstraint per primary key constraint name in the schema. Fields hold
     * column names only, in key order from ORDER BY kcu.ordinal_position. The order of the
     * returned list follows the HashMap and is not fixed.
     */
    public List<ColumnConstraint> listPrimaryKeyColumnConstraints(Connection connection, Database database) throws SQLException {
        PreparedStatement queryColumnPS = connection.prepareStatement("""
                              SELECT tc.constraint_name AS "NAME",tc.constraint_type as "TYPE",tc.table_schema  as "TABLE_SCHEMA",tc.table_name as "TABLE_NAME" , kcu.column_name as "COLUMN_NAME" , kcu.ordinal_position as "ORDINAL_POSITION"
                                               FROM information_schema.table_constraints tc
                                               JOIN information_schema.key_column_usage kcu
                                                 ON tc.constraint_name = kcu.constraint_name AND tc.table_schema = kcu.table_schema
                                               where tc.constraint_type ='PRIMARY KEY' AND tc.table_schema = ?
                                               ORDER BY kcu.ordinal_position
                """);
        queryColumnPS.setString(1, database.getName());
        ResultSet resultSet = queryColumnPS.executeQuery();
        Map<String, ColumnConstraint> columnConstraintMap = new HashMap<>();
        while (resultSet.next()) {
            String name = resultSet.getString("NAME");
            String type = resultSet.getString("TYPE");
            String tableSchema = resultSet.getString("TABLE_SCHEMA");
            String columnName = resultSet.getString("COLUMN_NAME");
            String tableName = resultSet.getString("TABLE_NAME");
            ColumnConstraint columnConstraint = columnConstraintMap.get(name);
            if (columnConstraint == null) {
                columnConstraint = new ColumnConstraint();
                columnConstraint.setName(name);
                columnConstraint.setTableName(tableName);
                columnConstraint.setType(type);
                columnConstraint.setTableSchema(tableSchema);
                columnConstraint.setFields(new ArrayList<>());
                // 将新创建的 ColumnConstraint 添加到映射中
                columnConstraintMap.put(name, columnConstraint);
            }
            // 向当前 ColumnConstraint 添加新的 IndexField
            columnConstraint.getFields().add(new IndexField(columnName));
        }
        ObjectUtils.close(resultSet, queryColumnPS);
        return new ArrayList<>(columnConstraintMap.values());
    }

    /**
     * Turns each row into a Column and returns them sorted by ordinal position. The sort is
     * stable, so in a schema-wide read, rows with equal positions keep the query's table order.
     */
    private List<Column> parseColumn(ResultSet resultSet) throws SQLException {
        List<Column> columns = new ArrayList<>();
        while (resultSet.next()) {
            Column column = new Column();
            column.setName(resultSet.getString("COLUMN_NAME"));
            column.setTableName(resultSet.getString("TABLE_NAME"));

            column.setSort(resultSet.getInt("ORDINAL_POSITION"));
            column.setDefaultValue(resultSet.getString("COLUMN_DEFAULT"));
            // information_schema reports nullability as YES or NO, and only NO makes the column
            // NOT NULL.
            column.setNotNull("NO".equals(resultSet.getString("IS_NULLABLE")));
            column.setType(resultSet.getString("DATA_TYPE"));

            column.setComment(resultSet.getString("COLUMN_COMMENT"));
            column.setOptions(parseColumnOptions(resultSet));
            Long characterMaximumLength = ObjectUtils.convertToLong(resultSet.getObject("CHARACTER_MAXIMUM_LENGTH"));
            Long numericLength = "numeric".equals(column.getType()) ? ObjectUtils.convertToLong(resultSet.getObject("NUMERIC_PRECISION")) : null;
            Long dateTimeLength = ObjectUtils.convertToLong(resultSet.getObject("DATETIME_PRECISION"));

            // Length comes from the first non-null of character maximum length, numeric precision
            // (numeric only, the one numeric type that takes it) and datetime precision, and zero
            // becomes null. For example, varchar(50) gives 50, numeric(10,2) gives 10, integer gives
            // null and timestamp(0) gives null.
            Long length = characterMaximumLength != null ? characterMaximumLength : numericLength != null ? numericLength : dateTimeLength;
            column.setLength(Objects.equals(length, 0L) ? null : length);
            // A scale of 0 becomes null so that buildColumnType writes NUMERIC(p) rather than
            // NUMERIC(p,0).
            Integer numericScale = ObjectUtils.convertToInteger(resultSet.getObject("NUMERIC_SCALE"));
            column.setDecimals(Objects.equals(numericScale, 0) ? null : numericScale);

            columns.add(column);
        }
        return columns.stream().sorted(Comparator.comparing(Column::getSort)).collect(Collectors.toList());
    }

    private List<OptionSpec> parseColumnOptions(ResultSet resultSet) throws SQLException {
        resultSet.getString("COLUMN_TYPE");
        resultSet.getString("CHARACTER_SET_NAME");
        resultSet.getString("COLLATION_NAME");
        resultSet.getString("EXTRA");
        return new ArrayList<>();
    }

    /**
     * With no parent, returns one node per schema. Otherwise it returns a Tables folder and a
     * Views folder for the parent schema, both opened and filled from listTables and listViews.
     */
    public List<CatalogNode> getSchemaCatalog(CatalogNode parent) {
        if (parent == null) {
            List<Database> databases = listDatabase();
            return RDSCatalogFactory.createDatabases(databases);
        }

        List<CatalogNode> catalogNodes = new ArrayList<>();
        CatalogNode tables = RDSCatalogFactory.createTables(parent);
        Database db = new Database();
        db.setName(parent.getName());
        // The ID is built the same way listDatabase builds it, from the data source and the schema
        // name.
        db.setId(NodeIdUtil.generateDatabasePath(getDataSource(), parent.getName()));
        tables.getChildren().addAll(this.listTables(db).stream().map(table -> RDSCatalogFactory.createTable(dataSource, table)).collect(Collectors.toList()));
        tables.setOpened(true);
        catalogNodes.add(tables);
        CatalogNode views = RDSCatalogFactory.createViews(parent);
        views.getChildren().addAll(this.listViews(db).stream().map(view -> RDSCatalogFactory.createView(dataSource, view)).collect(Collectors.toList()));
        views.setOpened(true);
        catalogNodes.add(views);
        return catalogNodes;
    }

    public ConnectResult connect() {
        // The pool is installed first; its factory opens a connection per session through
        // createSqlConnection. listDatabase then runs on the pool's main connection, so a listing
        // failure throws ServiceException after the pool is already set.
        setConnectionPool(new ConnectionPool(session -> new PostgreSqlJdbcConnection(createSqlConnection(postgreSqlConf, session))));
        ConnectResult connectResult = new ConnectResult();
        connectResult.setCatalogNodes(listDatabase().stream().map(db -> RDSCatalogFactory.createDatabase(dataSource, db)).collect(Collectors.toList()));
        // SUCCESS is set only after listing returns, and the catalog nodes hold one database node
        // per non-system schema.
        connectResult.setState(ConnectResult.ConnectState.SUCCESS);
        return connectResult;
    }

    /**
     * Lists every tablespace name on the server. A query failure is logged and gives an empty list
     * instead of an exception.
     */
    public List<String> queryTableSpace() {
        try {
            Connection connection = getMainConnection();
            PreparedStatement queryTableSpacePS = connection.prepareStatement("SELECT spcname as space_name FROM pg_tablespace;");
            ResultSet resultSet = queryTableSpacePS.executeQuery();
            List<String> tableSpace = new ArrayList<>();
            while (resultSet.next()) {
                tableSpace.add(resultSet.getString("space_name"));
            }
            ObjectUtils.close(resultSet, queryTableSpacePS);
            return tableSpace;
        } catch (SQLException e) {
            log.error("query table space error", e);
        }
        return CollectionUtils.emptyList();
    }

    /**
     * Synchronized so that concurrent first callers run the query once. After that, the same
     * cached list object is returned to every caller.
     */
    public synchronized List<String> getCollationList() {
        if (collationList != null) {
            return collationList;
        }

        try {
            Connection connection = getMainConnection();
            PreparedStatement queryCollationPS = connection.prepareStatement("""
                        select collname as collname  from pg_collation;
                    """);
            ResultSet resultSet = queryCollationPS.executeQuery();
            collationList = new ArrayList<>();
            while (resultSet.next()) {
                collationList.add(resultSet.getString("collname"));
            }
            ObjectUtils.close(resultSet, queryCollationPS);
        } catch (SQLException e) {
            // A failure throws ServiceException. The next call queries again if the cache is still
            // null.
            throw new ServiceException(JdbcErrorCode.CONNECTION_ERROR, e);
        }
        return collationList;
    }

    public LanguageHandler getLanguageHandler() {
        return postgreSqlLanguageHandler;
    }


    /**
     * Read by listDatabase and getSchemaCatalog when they build database node IDs.
     */
    public DataSource getDataSource() {
        return dataSource;
    }

}

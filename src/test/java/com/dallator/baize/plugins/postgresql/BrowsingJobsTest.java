/*
 * Integration tests of the executor's browsing side against a live PostgreSQL server: catalog
 * tree, table and view metadata, create and drop scripts, datasource and schema detail, and the
 * editor forms. Every test shares one connected executor and two schemas built once before all of
 * them. it_browse holds two tables, a view, indexes and comments. it_browse_copy holds a
 * same-named lines table keyed on another column, so any lookup that ignores the schema would pick
 * the wrong key. One test writes the orders copy into the second schema, and both schemas are
 * dropped with CASCADE after all tests.
 */
package com.dallator.baize.plugins.postgresql;

import com.alibaba.fastjson.JSONObject;
import com.excellentpm.baize.core.config4ui.CatalogNode;
import com.excellentpm.baize.core.config4ui.Component;
import com.excellentpm.baize.core.config4ui.DropDownComponent;
import com.excellentpm.baize.core.config4ui.NodeIdUtil;
import com.excellentpm.baize.core.entity.Column;
import com.excellentpm.baize.core.entity.Database;
import com.excellentpm.baize.core.entity.Index;
import com.excellentpm.baize.core.entity.IndexField;
import com.excellentpm.baize.core.entity.Table;
import com.excellentpm.baize.core.interaction.ActionManager;
import com.excellentpm.baize.core.interaction.ui.RDSDatabaseEditModal;
import com.excellentpm.baize.core.interaction.ui.RDSTableDetailActionComponent;
import com.excellentpm.baize.core.interaction.ui.RDSTableEditActionComponent;
import com.excellentpm.baize.core.interaction.ui.RDSTableViewActionComponent;
import com.excellentpm.baize.core.interaction.ui.dto.DatabaseDeleteTableRequest;
import com.excellentpm.baize.core.interaction.ui.dto.SqlGenerateResult;
import com.excellentpm.baize.core.jdbc.ColumnDefinition;
import com.excellentpm.baize.core.jdbc.IndexDefinition;
import com.excellentpm.baize.core.jdbc.RDSDefinitionBuilder;
import com.excellentpm.baize.core.jdbc.SqlResult;
import com.excellentpm.baize.core.jdbc.TableDefinition;
import com.excellentpm.baize.core.jdbc.TableDefinitionComponent;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class BrowsingJobsTest {
    private static final String SCHEMA = "it_browse";
    /**
     * Besides its own lines table, this schema receives the orders table replayed from the create
     * script, so it must exist before that test runs.
     */
    private static final String COPY = "it_browse_copy";
    /**
     * Connected once in createSchema and used by every test, so no test may close it.
     */
    private static PostgreSqlConnectExecutor executor;

    @BeforeAll
    static void createSchema() throws SQLException {
        // Both schemas are dropped first, so leftovers from an interrupted run do not make CREATE
        // SCHEMA fail. The doubled quote in the table comment checks that quoting survives
        // metadata reading. The lines key (line_no, order_id) reverses the column order, which the
        // key-position checks rely on. The inserted row gives the schema data for the size checks.
        PgTestSupport.run("DROP SCHEMA IF EXISTS " + SCHEMA + " CASCADE", "DROP SCHEMA IF EXISTS " + COPY + " CASCADE",
                "CREATE SCHEMA " + SCHEMA, "CREATE SCHEMA " + COPY,
                "CREATE TABLE " + SCHEMA + ".orders (id serial PRIMARY KEY, code varchar(20) NOT NULL,"
                        + " amount numeric(10,2) DEFAULT 0 NOT NULL, note text, paid boolean DEFAULT false, status varchar(10) DEFAULT 'new')",
                "COMMENT ON TABLE " + SCHEMA + ".orders IS 'Customer''s orders'",
                "COMMENT ON COLUMN " + SCHEMA + ".orders.code IS 'Order code'",
                "CREATE UNIQUE INDEX orders_code_uq ON " + SCHEMA + ".orders (code)",
                "CREATE INDEX orders_note_idx ON " + SCHEMA + ".orders USING hash (note)",
                "CREATE TABLE " + SCHEMA + ".lines (order_id int, line_no int, qty int, PRIMARY KEY (line_no, order_id))",
                // the same name in another schema, keyed on another column
                "CREATE TABLE " + COPY + ".lines (order_id int, line_no int, qty int PRIMARY KEY)",
                "CREATE VIEW " + SCHEMA + ".big_orders AS SELECT id, code FROM " + SCHEMA + ".orders WHERE amount > 100",
                "INSERT INTO " + SCHEMA + ".orders (code, amount) VALUES ('A1', 150)");
        executor = PgTestSupport.connected();
    }

    @AfterAll
    static void dropSchema() throws SQLException {
        // Only the main connection is closed, and only when connect had set up a pool.
        PgTestSupport.close(executor);
        PgTestSupport.run("DROP SCHEMA IF EXISTS " + SCHEMA + " CASCADE", "DROP SCHEMA IF EXISTS " + COPY + " CASCADE");
    }

    private static CatalogNode schemaNode(String schema) {
        // A null parent makes getSchemaCatalog list the schema nodes. orElseThrow fails the
        // calling test if the schema is absent.
        return executor.getSchemaCatalog(null).stream().filter(node -> node.getName().equals(schema)).findFirst().orElseThrow();
    }

    private static String tableId(String schema, String table) {
        // Builds a table's catalog id from the data source, the table type, the table name and the
        // schema as its single parent. getTable and buildTableDefinition take ids of this form.
        return NodeIdUtil.generatePath(executor.getDataSource(), com.excellentpm.baize.core.entity.TableType.table, table, List.of(schema));
    }

    private static Map<String, Column> columns(Table table) {
        // toMap would throw on a duplicate column name, which a PostgreSQL table cannot have.
        return table.getColumns().stream().collect(Collectors.toMap(Column::getName, Function.identity()));
    }

    @Test
    void catalogGivesSchemasThenOpenedTablesAndViewsFolders() {
        CatalogNode schema = schemaNode(SCHEMA);
        List<CatalogNode> folders = executor.getSchemaCatalog(schema);
        // Folder order is fixed, Tables before Views. Children are sorted before comparing because
        // their order is not asserted.
        assertEquals(List.of("Tables", "Views"), folders.stream().map(CatalogNode::getName).toList());
        assertTrue(folders.stream().allMatch(CatalogNode::isOpened));
        assertEquals(List.of("lines", "orders"), folders.get(0).getChildren().stream().map(CatalogNode::getName).sorted().toList());
        assertEquals(List.of("big_orders"), folders.get(1).getChildren().stream().map(CatalogNode::getName).toList());
        CatalogNode orders = folders.get(0).getChildren().stream().filter(n -> n.getName().equals("orders")).findFirst().orElseThrow();
        // A child node's id is accepted by getTable as it is.
        assertEquals("orders", executor.getTable(orders.getId()).getName());

        CatalogNode dataSource = new CatalogNode();
        dataSource.setType("datasource");
        // listSchemas returns schemas only under a node of type datasource. For a schema node it
        // returns an empty list.
        assertTrue(executor.listSchemas(dataSource).stream().anyMatch(db -> db.getName().equals(SCHEMA)));
        assertTrue(executor.listSchemas(schema).isEmpty());
    }

    @Test
    void tablesOfASchemaCarryTheirColumns() {
        List<Table> tables = executor.listTableByDatabase(schemaNode(SCHEMA));
        Table orders = tables.stream().filter(t -> t.getName().equals("orders")).findFirst().orElseThrow();
        // The doubled quote from the SQL literal comes back as a single apostrophe.
        assertEquals("Customer's orders", orders.getComment());
        Map<String, Column> columns = columns(orders);
        // Columns keep their declared order.
        assertEquals(List.of("id", "code", "amount", "note", "paid", "status"), orders.getColumns().stream().map(Column::getName).toList());
        Column code = columns.get("code");
        // varchar is reported by its full type name with the size as its length. numeric(10,2)
        // splits into length 10 and decimals 2, and its default comes back as the text 0.
        assertEquals("character varying", code.getType());
        assertEquals(20L, code.getLength());
        assertTrue(code.getNotNull());
        assertEquals("Order code", code.getComment());
        assertEquals(10L, columns.get("amount").getLength());
        assertEquals(2, columns.get("amount").getDecimals());
        assertEquals("0", columns.get("amount").getDefaultValue());
        assertFalse(columns.get("note").getNotNull());
        // A key column carries a key marker whose value is true. A non-key column has no marker at
        // all (null) rather than a false one.
        assertTrue(columns.get("id").getIsPrimaryKey().isValue());
        assertNull(columns.get("code").getIsPrimaryKey());
        Table lines = tables.stream().filter(t -> t.getName().equals("lines")).findFirst().orElseThrow();
        // Sort is the column's position in the key, not in the table. Because lines is keyed on
        // (line_no, order_id), order_id gets 2, line_no gets 1, and qty has no marker.
        assertEquals(List.of("order_id:2", "line_no:1", "qty:-"), lines.getColumns().stream()
                .map(c -> c.getName() + ":" + (c.getIsPrimaryKey() == null ? "-" : c.getIsPrimaryKey().getSort())).toList());
    }

    @Test
    void tableDetailHasIndexesKeysAndACreateScriptThatRecreatesIt() throws SQLException {
        Table orders = executor.getTable(tableId(SCHEMA, "orders"));
        Map<String, Index> indexes = orders.getIndexes().stream().collect(Collectors.toMap(Index::getName, Function.identity()));
        // Index type is UNIQUE or PRIMARY for those constraints and null for a plain index. A
        // plain index's access method, here hash, is in the method field instead.
        assertEquals("UNIQUE", indexes.get("orders_code_uq").getIndexType());
        assertEquals(List.of("code"), indexes.get("orders_code_uq").getFields().stream().map(IndexField::getName).toList());
        assertEquals("hash", indexes.get("orders_note_idx").getIndexMethod());
        assertNull(indexes.get("orders_note_idx").getIndexType());
        assertEquals("PRIMARY", indexes.get("orders_pkey").getIndexType());
        assertEquals(1, columns(orders).get("id").getIsPrimaryKey().getSort());

        // The script names objects as quoted, schema-qualified identifiers, so replacing the
        // quoted schema name retargets every statement at the copy schema. It contains the index
        // statements as well as the table.
        String script = orders.getCreateSql();
        assertTrue(script.contains("CREATE UNIQUE INDEX \"orders_code_uq\""), script);
        // The same table in another schema
        PgTestSupport.run(script.replace("\"" + SCHEMA + "\"", "\"" + COPY + "\""));
        // The copy is read back through the executor and compared column by column.
        Table copy = executor.getTable(tableId(COPY, "orders"));
        assertEquals(orders.getComment(), copy.getComment());
        for (Column column : orders.getColumns()) {
            Column copied = columns(copy).get(column.getName());
            assertEquals(Arrays.asList(column.getType(), column.getLength(), column.getNotNull(), column.getComment()),
                    Arrays.asList(copied.getType(), copied.getLength(), copied.getNotNull(), copied.getComment()), column.getName());
            assertEquals(column.getIsPrimaryKey(), copied.getIsPrimaryKey(), column.getName());
            // A default that names the schema, such as the sequence behind the serial id, is
            // mapped back to the original schema before comparing. String.valueOf makes two null
            // defaults compare equal as "null".
            assertEquals(String.valueOf(column.getDefaultValue()), String.valueOf(copied.getDefaultValue()).replace(COPY, SCHEMA));
        }
        // Indexes are compared as sorted name, type and method strings, since their list order is
        // not asserted.
        assertEquals(orders.getIndexes().stream().map(i -> i.getName() + i.getIndexType() + i.getIndexMethod()).sorted().toList(),
                copy.getIndexes().stream().map(i -> i.getName() + i.getIndexType() + i.getIndexMethod()).sorted().toList());
    }

    @Test
    void keyPositionsFollowTheKeyAndAMissingTableIsNull() {
        Map<String, Column> lines = columns(executor.getTable(tableId(SCHEMA, "lines")));
        // Positions follow the PRIMARY KEY (line_no, order_id) clause, not the column order.
        assertEquals(1, lines.get("line_no").getIsPrimaryKey().getSort());
        assertEquals(2, lines.get("order_id").getIsPrimaryKey().getSort());
        assertNull(lines.get("qty").getIsPrimaryKey());
        // An id for a table that does not exist yields null, not an exception.
        assertNull(executor.getTable(tableId(SCHEMA, "no_such_table")));
    }

    @Test
    void viewsCarryTheirCreateViewScript() {
        // listViews takes a Database built from the schema name alone.
        List<Table> views = executor.listViews(new Database(SCHEMA));
        assertEquals(1, views.size());
        // Only the script's opening is checked: CREATE VIEW with the quoted, schema-qualified view
        // name.
        assertTrue(views.get(0).getCreateSql().startsWith("CREATE VIEW \"" + SCHEMA + "\".\"big_orders\" AS"), views.get(0).getCreateSql());
    }

    @Test
    void datasourceDetailListsSchemasWithTheirSizes() {
        // The datasource detail is called with an empty JSON request and returns schemas as
        // Database objects carrying byte sizes.
        List<Database> databases = executor.actionManager().getComponentFactory().getDatasourceDetail().listDatabases(new JSONObject());
        Database schema = databases.stream().filter(db -> db.getName().equals(SCHEMA)).findFirst().orElseThrow();
        assertTrue(schema.getDataLength() > 0, String.valueOf(schema.getDataLength()));
        assertTrue(schema.getIndexLength() > 0, String.valueOf(schema.getIndexLength()));
    }

    @Test
    void databaseDetailGivesTheSchemaAndDropStatements() {
        // The cast exposes the plug-in's own getDatabaseDetail and generateDeleteSql.
        PostgreSqlDatabaseDetailActionComponent detail =
                (PostgreSqlDatabaseDetailActionComponent) executor.actionManager().getComponentFactory().getDatabaseDetail();
        String databaseId = schemaNode(SCHEMA).getId();
        // The detail component takes the schema node id from the catalog.
        Database database = detail.getDatabaseDetail(databaseId);
        assertTrue(database.getDataLength() > 0);
        assertEquals(List.of("lines", "orders"), database.getTables().stream().map(Table::getName).sorted().toList());
        assertEquals(List.of("big_orders"), database.getViews().stream().map(Table::getName).toList());

        DatabaseDeleteTableRequest request = new DatabaseDeleteTableRequest();
        request.setDatabaseId(databaseId);
        DatabaseDeleteTableRequest.DeleteData deleteData = new DatabaseDeleteTableRequest.DeleteData();
        deleteData.setType("tables");
        deleteData.setItems(List.of("orders", "lines"));
        request.setDeleteData(deleteData);
        // The session is set to the schema from the id, and one DROP ... IF EXISTS is generated
        // per item, in the order given. Type tables gives DROP TABLE and type views gives DROP
        // VIEW, each with quoted, schema-qualified names.
        SqlGenerateResult tables = detail.generateDeleteSql(request);
        assertEquals(List.of(SCHEMA), tables.getSession().getSchemas());
        assertEquals(List.of("DROP TABLE IF EXISTS \"it_browse\".\"orders\";", "DROP TABLE IF EXISTS \"it_browse\".\"lines\";"),
                tables.getSqlResults().stream().map(SqlResult::getSql).toList());
        deleteData.setType("views");
        deleteData.setItems(List.of("big_orders"));
        assertEquals("DROP VIEW IF EXISTS \"it_browse\".\"big_orders\";", detail.generateDeleteSql(request).getSqlResults().get(0).getSql());

        // Without a database id, a request that has delete data throws IllegalArgumentException.
        // With neither id nor delete data there is no exception, and the SQL list is null.
        request.setDatabaseId(null);
        assertThrows(IllegalArgumentException.class, () -> detail.generateDeleteSql(request));
        request.setDeleteData(null);
        assertNull(detail.generateDeleteSql(request).getSqlResults());
    }

    @Test
    void editorFormsAreFilledFromTheServer() {
        RDSDefinitionBuilder builder = executor.getDefinitionBuilder();
        TableDefinitionComponent form = builder.tableDefinitionComponent();
        // Column editor fields come in this order. The type dropdown is second, which the next
        // line reads by index.
        assertEquals(List.of("name", "type", "length", "decimals", "notNull", "isKey", "defaultValue", "comment"),
                form.getColumnDef().stream().map(c -> ((Component<?>) c).getName()).toList());
        List<String> types = ((DropDownComponent) form.getColumnDef().get(1)).getItems().stream().map(DropDownComponent.Item::getValue).toList();
        assertTrue(types.contains("jsonb") && !types.contains("josnb"), types.toString());
        // The first option field is a dropdown whose items include the server's pg_default
        // tablespace.
        assertTrue(((DropDownComponent) form.getOptionsDef().get(0)).getItems().stream().anyMatch(i -> i.getValue().equals("pg_default")));
        // A jsonb result column is displayed with the json display type.
        assertEquals("json", executor.getConnectionPool().getMainConnection().execute(null, "SELECT '{}'::jsonb AS doc")
                .getColumns().get(0).getDisplayDataType().name());

        // Definition values are strings, so length and notNull come back as the text 20 and true.
        // code is the second column.
        TableDefinition orders = builder.buildTableDefinition(tableId(SCHEMA, "orders"));
        ColumnDefinition code = orders.getColumns().get(1);
        assertEquals(List.of("code", "character varying", "20", "true"), List.of(code.getName(), code.getType(), code.getLength(), code.getNotNull()));
        // Index definitions are JSON objects, read through getString and getJSONArray.
        IndexDefinition unique = orders.getIndexes().stream().filter(i -> i.getName().equals("orders_code_uq")).findFirst().orElseThrow();
        assertEquals("UNIQUE", unique.getString("indexType"));
        assertEquals("code", unique.getJSONArray("fields").getJSONObject(0).getString("name"));

        assertNotNull(builder.databaseDefinitionComponent().getOptionsDef());
        assertEquals(SCHEMA, builder.buildDatabaseDefinition(schemaNode(SCHEMA).getId()).getName());
        // For a schema that does not exist, buildDatabaseDefinition gives null.
        assertNull(builder.buildDatabaseDefinition(NodeIdUtil.generateDatabasePath(executor.getDataSource(), "it_no_such_schema")));
    }

    @Test
    void actionManagerRegistersTheDetailAndEditorComponents() {
        ActionManager.ComponentFactory factory = executor.actionManager().getComponentFactory();
        assertInstanceOf(PostgreSqlDatabaseDetailActionComponent.class, factory.getDatabaseDetail());
        assertInstanceOf(PostgreSqlDatasourceDetailActionComponent.class, factory.getDatasourceDetail());
        assertInstanceOf(RDSTableDetailActionComponent.class, factory.getTableDetail());
        assertInstanceOf(RDSTableEditActionComponent.class, factory.getTableEdit());
        assertInstanceOf(RDSTableViewActionComponent.class, factory.getTableView());
        assertInstanceOf(RDSDatabaseEditModal.class, factory.getDatabaseEditModal());
        // The generic table detail is bound to this same executor.
        assertEquals(executor, factory.getTableDetail().getExecutor());
    }
}

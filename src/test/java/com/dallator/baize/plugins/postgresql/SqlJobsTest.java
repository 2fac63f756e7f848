/*
 * Integration tests that run the PostgreSQL plugin's generated SQL against a live server. Before
 * any test, the class rebuilds schema it_sql with two seeded tables and keeps one pooled JDBC
 * connection in a session bound to that schema. Most tests follow the same path: build a
 * definition or query, ask the SqlHandler or language handler for SQL text, compare it with
 * expected strings, then run it through execute() and read the table back with executor.getTable.
 * The static fields are shared by every test and live from createSchema to dropSchema. Several
 * tests create their own tables, and rowSqlForTheDataGridRunsOnTheTable changes the seeded rows.
 */
package com.dallator.baize.plugins.postgresql;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.excellentpm.baize.core.config4ui.NodeIdUtil;
import com.excellentpm.baize.core.entity.Column;
import com.excellentpm.baize.core.entity.Database;
import com.excellentpm.baize.core.entity.Direction;
import com.excellentpm.baize.core.entity.ExecuteResult;
import com.excellentpm.baize.core.entity.Index;
import com.excellentpm.baize.core.entity.Table;
import com.excellentpm.baize.core.entity.TableDataQuery;
import com.excellentpm.baize.core.entity.TableType;
import com.excellentpm.baize.core.jdbc.ColumnDefinition;
import com.excellentpm.baize.core.jdbc.DDLSqlResult;
import com.excellentpm.baize.core.jdbc.DatabaseDefinition;
import com.excellentpm.baize.core.jdbc.IndexDefinition;
import com.excellentpm.baize.core.jdbc.JdbcConnection;
import com.excellentpm.baize.core.jdbc.SqlHandler;
import com.excellentpm.baize.core.jdbc.TableDefinition;
import com.excellentpm.baize.core.plugin.ConnectionSession;
import com.excellentpm.baize.core.plugin.language.LanguageConfig;
import com.excellentpm.baize.core.sql.FormatOption;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.dallator.baize.plugins.postgresql.PostgresSqlConstant.wrapValue;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SqlJobsTest {
    /**
     * Used both inside the raw setup SQL and as the session's schema; tests that run unqualified
     * CREATE TABLE statements later look the table up under this schema, so they depend on the
     * session resolving names here.
     */
    private static final String SCHEMA = "it_sql";
    private static PostgreSqlConnectExecutor executor;
    private static SqlHandler handler;
    /**
     * Session tied to SCHEMA, passed to every execute and language call so statements and
     * autocompletion see that schema.
     */
    private static ConnectionSession session;
    /**
     * A single connection taken from the pool once and closed in dropSchema; every execute() in
     * this class goes through it.
     */
    private static JdbcConnection connection;

    @BeforeAll
    static void createSchema() throws SQLException {
        // The schema is dropped first so a schema left by an earlier run does not make CREATE
        // SCHEMA fail. The doubled quote stores the name O'Brien. it_nokey has no primary key, and
        // its third row has a NULL in b, which the row tests need.
        PgTestSupport.run("DROP SCHEMA IF EXISTS " + SCHEMA + " CASCADE", "CREATE SCHEMA " + SCHEMA,
                "CREATE TABLE " + SCHEMA + ".it_rows (id int PRIMARY KEY, name text, qty int)",
                "INSERT INTO " + SCHEMA + ".it_rows VALUES (1, 'O''Brien', 5), (2, 'b', 7)",
                "CREATE TABLE " + SCHEMA + ".it_nokey (a int, b text)",
                "INSERT INTO " + SCHEMA + ".it_nokey VALUES (1, 'x'), (2, 'y'), (3, NULL)");
        // The executor connects only after the schema and tables exist, so the session and later
        // metadata reads can see them.
        executor = PgTestSupport.connected();
        handler = executor.getSqlHandler();
        session = PgTestSupport.session(SCHEMA);
        connection = executor.getConnectionPool().getConnection(session);
    }

    @AfterAll
    static void dropSchema() throws SQLException {
        // The held connection is closed before the executor is closed. The schema drop runs last
        // and on its own, through PgTestSupport.run rather than this connection.
        connection.getConnection().close();
        PgTestSupport.close(executor);
        PgTestSupport.run("DROP SCHEMA IF EXISTS " + SCHEMA + " CASCADE");
    }

    /**
     * ColumnDefinition is filled like a map from lenient fastjson text, which allows unquoted keys
     * and single quotes. Values written as strings, such as notNull:'true', are kept as strings.
     */
    private static ColumnDefinition column(String json) {
        ColumnDefinition column = new ColumnDefinition();
        column.putAll(JSON.parseObject(json));
        return column;
    }

    private static IndexDefinition index(String json) {
        IndexDefinition index = new IndexDefinition();
        index.putAll(JSON.parseObject(json));
        return index;
    }

    /**
     * Each definition built here is a plain table in SCHEMA; only the name, comment, columns and
     * indexes vary.
     */
    private static TableDefinition table(String name, String comment, List<ColumnDefinition> columns, List<IndexDefinition> indexes) {
        TableDefinition table = new TableDefinition();
        table.setName(name);
        table.setSchemas(List.of(SCHEMA));
        table.setType(TableType.table);
        table.setComment(comment);
        table.setColumns(columns);
        table.setIndexes(indexes);
        return table;
    }

    /**
     * Fails the test if the statement reports an error, and uses the SQL as the failure message so
     * the failing text is shown.
     */
    private static ExecuteResult execute(String sql) {
        ExecuteResult result = connection.execute(session, sql);
        assertNull(result.getErrorMessage(), sql);
        return result;
    }

    @Test
    void createTableScriptRunsWithKeyOrderIndexesAndComments() {
        // The isKey sort puts code first and id second in the key, even though id is declared
        // first. The primary key therefore lists "code","id", and the columns keep their declared
        // order when read back.
        TableDefinition definition = table("it_created", "Created's table", List.of(
                column("{name:'id', type:'int', notNull:'true', isKey:{value:true, sort:2}}"),
                column("{name:'code', type:'varchar', length:'20', notNull:'true', isKey:{value:true, sort:1}, comment:'Code'}"),
                column("{name:'price', type:'numeric', length:'10', decimals:'2'}"),
                column("{name:'qty', type:'int', defaultValue:'1'}")),
                List.of(index("{name:'it_created_price_idx', indexType:'NORMAL', indexMethod:'btree', comment:'By price',"
                        + " fields:[{name:'price', descend:'DESC'}, {name:'code'}]}")));
        DDLSqlResult result = handler.createTableDDL(definition);
        assertTrue(result.getSql().contains("CONSTRAINT it_created_pk PRIMARY KEY (\"code\",\"id\")"), result.getSql());
        execute(result.getSql());

        // The node id from the DDL result is the path used to load the created table back from the
        // server.
        Table created = executor.getTable(result.getNodeId());
        assertEquals("Created's table", created.getComment());
        assertEquals(List.of("id:2", "code:1", "price:-", "qty:-"), created.getColumns().stream().map(c -> c.getName() + ":"
                + (c.getIsPrimaryKey() == null ? "-" : c.getIsPrimaryKey().getSort())).toList());
        assertEquals("Code", created.getColumns().get(1).getComment());
        // price was declared numeric with length 10 and decimals 2, and the scale of 2 is read
        // back as its decimals.
        assertEquals(2, created.getColumns().get(2).getDecimals());
        Index priceIndex = created.getIndexes().stream().filter(i -> i.getName().equals("it_created_price_idx")).findFirst().orElseThrow();
        // Only the first index field carries DESC; code has no descend, so it appears with no
        // direction.
        assertTrue(priceIndex.getCreateSql().endsWith("USING btree (price DESC, code)"), priceIndex.getCreateSql());
        assertEquals("By price", priceIndex.getComment());
    }

    @Test
    void alterTableRenamesAddsDropsAndRekeys() {
        // Each of the four indexes is set up for one case in the alter: unchanged, renamed,
        // changed from NORMAL to UNIQUE, and dropped.
        TableDefinition old = table("t_old", "old", List.of(
                column("{name:'a', type:'int', notNull:'true', isKey:{value:true, sort:1}, comment:'a'}"),
                column("{name:'b', type:'varchar', length:'10'}"),
                column("{name:'c', type:'text'}")), List.of(
                index("{name:'i_same', indexType:'NORMAL', fields:[{name:'a'}]}"),
                index("{name:'i_renamed', indexType:'NORMAL', fields:[{name:'b'}]}"),
                index("{name:'i_changed', indexType:'NORMAL', fields:[{name:'a'}]}"),
                index("{name:'i_dropped', indexType:'NORMAL', fields:[{name:'a'}]}")));
        execute(handler.createTableDDL(old).getSql());
        // originalName links each new column or index to its old one. b becomes b2 with length 20,
        // default 'x', and the key. a keeps its type, loses the key and gets comment a2. c has no
        // counterpart, so it is dropped. d and i_added have no originalName, so they are added.
        TableDefinition renamed = table("t_new", "new", List.of(
                column("{name:'a', originalName:'a', type:'int', notNull:'true', comment:'a2'}"),
                column("{name:'b2', originalName:'b', type:'varchar', length:'20', defaultValue:\"'x'\", isKey:{value:true, sort:1}}"),
                column("{name:'d', type:'text', comment:'added'}")), List.of(
                index("{name:'i_same', originalName:'i_same', indexType:'NORMAL', fields:[{name:'a'}]}"),
                index("{name:'i_renamed2', originalName:'i_renamed', indexType:'NORMAL', fields:[{name:'b'}]}"),
                index("{name:'i_changed', originalName:'i_changed', indexType:'UNIQUE', fields:[{name:'a'}]}"),
                index("{name:'i_added', indexType:'NORMAL', fields:[{name:'d', descend:'DESC'}]}")));
        DDLSqlResult result = handler.alterTableDDL(renamed, old);
        String sql = result.getSql();
        // The fragments are checked with contains, so the spacing and line breaks must match
        // exactly, but their order in the script is not asserted. The old key is dropped under the
        // name it got at creation, t_old_pk, and the new one is named after the new table.
        List<String> expected = List.of(
                " ALTER TABLE \"t_old\" RENAME TO \"t_new\"; \n",
                "ALTER TABLE \"t_new\"   RENAME COLUMN   \"b\" TO \"b2\" ;\n\n",
                "ALTER TABLE \"t_new\" ADD COLUMN \"d\" text",
                "ALTER TABLE \"t_new\" ALTER COLUMN \"b2\" TYPE varchar(20), ALTER COLUMN \"b2\" DROP NOT NULL, ALTER COLUMN \"b2\" SET DEFAULT 'x';\n\n",
                "ALTER TABLE \"t_new\" DROP COLUMN \"c\" ;\n\n",
                "COMMENT ON COLUMN \"t_new\".\"a\" IS 'a2';\n",
                "COMMENT ON COLUMN \"t_new\".\"d\" IS 'added';\n",
                "ALTER TABLE \"t_new\" DROP CONSTRAINT t_old_pk;\n\nALTER TABLE \"t_new\" ADD CONSTRAINT t_new_pk PRIMARY KEY (\"b2\");\n\n",
                "COMMENT ON TABLE \"t_new\" IS 'new';\n",
                "DROP INDEX \"i_dropped\" ; \n",
                "ALTER INDEX \"i_renamed\" RENAME TO \"i_renamed2\" ; \n",
                "DROP INDEX \"i_changed\" ; \nCREATE UNIQUE INDEX \"i_changed\" ON \"t_new\"  (\"a\") ; \n",
                "CREATE  INDEX \"i_added\" ON \"t_new\"  (\"d\" DESC) ; \n");
        for (String part : expected) {
            assertTrue(sql.contains(part), "missing [" + part + "] in\n" + sql);
        }
        // Unchanged parts produce no statement: i_same is never named, and column a's type is not
        // altered.
        assertFalse(sql.contains("\"i_same\"") || sql.contains("ALTER COLUMN \"a\""), sql);
        assertEquals(NodeIdUtil.generatePath(executor.getDataSource(), TableType.table, "t_new", List.of(SCHEMA)), result.getNodeId());

        execute(sql);
        Table altered = executor.getTable(result.getNodeId());
        // Concatenation would print "null" for a null comment, so b2's expected empty comment
        // means it reads back as an empty string.
        assertEquals(List.of("a:-:a2", "b2:1:", "d:-:added"), altered.getColumns().stream().map(c -> c.getName() + ":"
                + (c.getIsPrimaryKey() == null ? "-" : c.getIsPrimaryKey().getSort()) + ":" + c.getComment()).toList());
        // The server keeps the default with an explicit cast, so the 'x' given in the definition
        // reads back as 'x'::character varying.
        assertEquals(Arrays.asList(20L, "'x'::character varying"),
                Arrays.asList(altered.getColumns().get(1).getLength(), altered.getColumns().get(1).getDefaultValue()));
        // The names are sorted because the index order from the server is not relied on. NORMAL
        // indexes read back with a null type, and the primary key shows up as the index t_new_pk
        // with type PRIMARY.
        assertEquals(List.of("i_added:null", "i_changed:UNIQUE", "i_renamed2:null", "i_same:null", "t_new_pk:PRIMARY"), altered.getIndexes()
                .stream().map(i -> i.getName() + ":" + i.getIndexType()).sorted().toList());
        assertNull(altered.getIndexes().stream().filter(i -> i.getName().equals("i_added")).findFirst().orElseThrow().getComment());
    }

    @Test
    void editorAlterOfColumnsLoadedFromTheServerRuns() {
        // The table is created unqualified in the session schema with an unnamed primary key, so
        // the server gives the constraint its own name, it_bill_pkey.
        execute("CREATE TABLE it_bill (year integer NOT NULL, no integer NOT NULL, total numeric(14,2), paid boolean,"
                + " at timestamp, at3 timestamp(3) NOT NULL, PRIMARY KEY (year, no))");
        String id = NodeIdUtil.generatePath(executor.getDataSource(), TableType.table, "it_bill", List.of(SCHEMA));
        // The editor's form travels as JSON, and every loaded column and index keeps its name as originalName.
        String form = JSON.toJSONString(executor.getDefinitionBuilder().buildTableDefinition(id));
        // old and edited are separate parses of the same text, so editing edited leaves old
        // unchanged.
        TableDefinition old = JSON.parseObject(form, TableDefinition.class);
        TableDefinition edited = JSON.parseObject(form, TableDefinition.class);
        edited.getColumns().forEach(c -> c.put("originalName", c.getName()));
        edited.getIndexes().forEach(i -> i.put("originalName", i.getName()));
        // Columns are in table order, so index 1 is no, renamed to num. Index 4 (at) becomes NOT
        // NULL, and index 5 (at3) drops NOT NULL.
        edited.getColumns().get(1).put("name", "num");
        edited.getColumns().get(4).put("notNull", "true");
        edited.getColumns().get(5).put("notNull", "false");
        // For a timestamp type, length 3 is the fractional-seconds precision, and it reads back as
        // length 3.
        edited.getColumns().add(column("{name:'due', type:'timestamp with time zone', length:'3'}"));
        execute(handler.alterTableDDL(edited, old).getSql());

        // at was declared without precision and reads back as 6. integer columns read back with a
        // null length.
        assertEquals(List.of("year integer null true", "num integer null true", "total numeric 14 false", "paid boolean null false",
                        "at timestamp without time zone 6 true", "at3 timestamp without time zone 3 false", "due timestamp with time zone 3 false"),
                executor.getTable(id).getColumns().stream().map(c -> c.getName() + " " + c.getType() + " " + c.getLength() + " "
                        + c.getNotNull()).toList());
        // the key, named it_bill_pkey by PostgreSQL, was dropped under that name and added again
        assertEquals(List.of("year", "num"), executor.getTable(id).getColumns().stream()
                .filter(c -> c.getIsPrimaryKey() != null).map(Column::getName).toList());
    }

    @Test
    void editorGivesAKeyToALoadedTableWithoutOneAndTakesItOff() {
        // The table has no key at all, so the first alter must add one without dropping anything.
        execute("CREATE TABLE it_tag (id integer NOT NULL, label text)");
        String id = NodeIdUtil.generatePath(executor.getDataSource(), TableType.table, "it_tag", List.of(SCHEMA));
        String form = JSON.toJSONString(executor.getDefinitionBuilder().buildTableDefinition(id));
        TableDefinition keyed = JSON.parseObject(form, TableDefinition.class);
        keyed.getColumns().forEach(c -> c.put("originalName", c.getName()));
        // isKey is set as a parsed JSON object, the same shape the column() helper passes.
        keyed.getColumns().get(0).put("isKey", JSON.parseObject("{value:true, sort:1}"));
        // The old definition is parsed fresh from the same form text, so it still lacks the key.
        execute(handler.alterTableDDL(keyed, JSON.parseObject(form, TableDefinition.class)).getSql());
        assertEquals(List.of("id"), executor.getTable(id).getColumns().stream()
                .filter(c -> c.getIsPrimaryKey() != null).map(Column::getName).toList());

        // taking the key off again writes the drop alone
        String keyedForm = JSON.toJSONString(executor.getDefinitionBuilder().buildTableDefinition(id));
        TableDefinition unkeyed = JSON.parseObject(keyedForm, TableDefinition.class);
        unkeyed.getColumns().forEach(c -> c.put("originalName", c.getName()));
        // Indexes also get originalName here, so the key index can be matched to the old
        // definition when the key is taken off.
        unkeyed.getIndexes().forEach(i -> i.put("originalName", i.getName()));
        unkeyed.getColumns().get(0).remove("isKey");
        execute(handler.alterTableDDL(unkeyed, JSON.parseObject(keyedForm, TableDefinition.class)).getSql());
        assertTrue(executor.getTable(id).getColumns().stream().allMatch(c -> c.getIsPrimaryKey() == null));
    }

    @Test
    void databaseAndDropStatements() {
        // These statements are only compared as text and are never run against the server.
        DatabaseDefinition database = new DatabaseDefinition(new Database("it_db"));
        assertEquals("CREATE DATABASE it_db", handler.createDatabaseDDL(database).getSql());
        assertEquals(NodeIdUtil.generateDatabasePath(executor.getDataSource(), "it_db"), handler.createDatabaseDDL(database).getNodeId());
        // Altering the database to an identical definition yields only the prefix with two
        // trailing spaces.
        assertEquals("ALTER DATABASE it_db  ", handler.alterDatabaseDDL(database, database).getSql());
        assertEquals("DROP DATABASE IF EXISTS \"it_db\"", handler.deleteDatabaseSql(database).getSql());
        assertEquals("DROP TABLE IF EXISTS \"s\".\"t\";", handler.dropTableDDL(List.of("s"), "t").getSql());
        // dropViewDDL returns the SQL string directly, unlike the other calls, which return
        // results with getSql().
        assertEquals("DROP VIEW IF EXISTS \"s\".\"v\"", handler.dropViewDDL(List.of("s"), "v"));
    }

    @Test
    void rowSqlForTheDataGridRunsOnTheTable() {
        // The table metadata is loaded so the handler can see that id is the primary key of
        // it_rows.
        Table rows = executor.getTable(NodeIdUtil.generatePath(executor.getDataSource(), TableType.table, "it_rows", List.of(SCHEMA)));
        ExecuteResult grid = execute("SELECT id, name, qty FROM it_rows ORDER BY id");
        List<Object> first = grid.getRows().get(0);
        List<Object> changed = new ArrayList<>(first);
        // Only the name cell changes. The UPDATE sets just that column, doubles the apostrophe,
        // and matches the row by the key id alone, quoted as '1' even though id is an int.
        changed.set(1, "it's");
        String update = handler.updateRow(rows, grid.getColumns(), first, changed).getSql();
        assertEquals("UPDATE \"it_rows\" SET \"name\" = 'it''s' WHERE \"id\" = '1';", update);
        assertEquals(1, execute(update).getUpdateCount());
        // The second grid row (id 2) is deleted by its key. Together with the update, this leaves
        // the single row (1, it's, 5).
        assertEquals(1, execute(handler.deleteRow(rows, grid.getColumns(), grid.getRows().get(1)).getSql()).getUpdateCount());
        assertEquals(List.of(List.of(1, "it's", 5)), execute("SELECT id, name, qty FROM it_rows").getRows());
        // The null name cell is left out of the column list, so only id and qty are inserted.
        String insert = handler.insertRow(rows, grid.getColumns(), Arrays.asList(3, null, 4)).getSql();
        assertEquals("INSERT INTO \"it_rows\" (\"id\",\"qty\") VALUES ('3','4');", insert);
        assertEquals(1, execute(insert).getUpdateCount());

        Table noKey = executor.getTable(NodeIdUtil.generatePath(executor.getDataSource(), TableType.table, "it_nokey", List.of(SCHEMA)));
        ExecuteResult noKeyGrid = execute("SELECT a, b FROM it_nokey ORDER BY a");
        // it_nokey has no key, so the WHERE clause matches on every column of the row.
        String delete = handler.deleteRow(noKey, noKeyGrid.getColumns(), noKeyGrid.getRows().get(0)).getSql();
        assertEquals("DELETE FROM \"it_nokey\" WHERE \"a\" = '1' AND \"b\" = 'x';", delete);
        assertEquals(1, execute(delete).getUpdateCount());
        // a row with a null cell is found by IS NULL
        List<Object> withNull = noKeyGrid.getRows().get(2);
        assertEquals(1, execute(handler.updateRow(noKey, noKeyGrid.getColumns(), withNull, Arrays.asList(4, null)).getSql()).getUpdateCount());
        assertEquals(1, execute(handler.deleteRow(noKey, noKeyGrid.getColumns(), Arrays.asList(4, null)).getSql()).getUpdateCount());
    }

    @Test
    void wrapValueWritesNullNumbersAndQuotedText() {
        // The result depends on the type name given: "int" and "float8" give bare numbers, while
        // "int4" quotes the same 42. Text is quoted with its inner apostrophe doubled.
        assertEquals("null", wrapValue("int", null));
        assertEquals("42", wrapValue("int", 42));
        assertEquals("1.5", wrapValue("float8", 1.5));
        assertEquals("'42'", wrapValue("int4", 42));
        assertEquals("'O''Brien'", wrapValue("text", "O'Brien"));
    }

    @Test
    void tableDataQueryGivesTheCountOrThePage() {
        TableDataQuery query = new TableDataQuery();
        query.setTableName("it_rows");
        query.setCondition("qty > 1");
        query.setIsCount(true);
        // The condition text is inserted as given after WHERE, and a count query selects only
        // count(*).
        assertEquals("SELECT count(*) FROM \"it_rows\" WHERE qty > 1;", handler.queryTable(query).getSql());

        query.setIsCount(false);
        query.setFields(List.of("id", "name"));
        TableDataQuery.Order order = new TableDataQuery.Order();
        order.setFieldName("name");
        order.setDirection(Direction.DESC);
        query.setOrders(List.of(order));
        TableDataQuery.Page page = new TableDataQuery.Page();
        // With page 3 and size 20, the offset is (3 - 1) * 20 = 40, so page numbers start at 1.
        page.setPageNum(3);
        page.setPageSize(20);
        query.setPage(page);
        String pageSql = handler.queryTable(query).getSql();
        // The expected text has no space after ORDER BY and ends with a newline, so it must match
        // the handler's output exactly. It is also run to show the server accepts it.
        assertEquals("SELECT \"id\",\"name\" FROM \"it_rows\" WHERE qty > 1 ORDER BY\"name\" DESC LIMIT 20 OFFSET 40;\n", pageSql);
        execute(pageSql);
    }

    @Test
    void autocompletionKeysEachSchemasTablesByName() {
        LanguageConfig config = executor.getLanguageHandler().getLanguageConfig(session);
        assertEquals("PostgreSQL", config.getDialect());
        // The default schema comes from the session, which is bound to SCHEMA.
        assertEquals(SCHEMA, config.getSchemaAutoCompletion().getDefaultSchema());
        Table rows = config.getSchemaAutoCompletion().getSchemas().get(SCHEMA).stream()
                .filter(t -> t.getName().equals("it_rows")).findFirst().orElseThrow();
        assertEquals(List.of("id", "name", "qty"), rows.getColumns().stream().map(Column::getName).toList());
        // The completion map is keyed by schema name and holds other schemas as well as the
        // session's, here public.
        assertTrue(config.getSchemaAutoCompletion().getSchemas().containsKey("public"));
    }

    @Test
    void formattingKeepsCommentsAndFoldsInline() {
        // Each clause goes on its own line with a two-space indent, and one separator follows each
        // statement. The semicolon inside 'x;  y' does not split the statement, and the leading --
        // comment is kept.
        FormatOption option = new FormatOption();
        option.setLinesBetween(1);
        option.setLineSeparator("\n");
        option.setTabIndent(2);
        String script = "-- totals\nselect a, b from t where a = 1; select 'x;  y' from u;";
        assertEquals("-- totals\nselect\n  a,\n  b\nfrom\n  t\nwhere\n  a = 1;\nselect\n  'x;  y'\nfrom\n  u;\n",
                executor.getLanguageHandler().formatParagraph(session, script, option).getSql());
        // The inline fold keeps each statement on one line, and linesBetween 2 puts two separators
        // after each statement.
        option.setFoldType(FormatOption.FoldType.inline);
        option.setLinesBetween(2);
        assertEquals("-- totals\nselect a, b from t where a = 1;\n\nselect 'x;  y' from u;\n\n",
                executor.getLanguageHandler().formatParagraph(session, script, option).getSql());
    }
}

/*
 * Builds PostgreSQL statements as text for creating, altering and dropping tables and databases,
 * and for row inserts, updates, deletes, counts and paged selects, without running any of them.
 * Each public method fills one or more placeholder templates from the class constants through
 * PlaceHolderString, quotes identifiers with wrapQuote and literals with wrapString or wrapValue,
 * and wraps the text in a DDLSqlResult or SqlResult. Altering a table compares a new and an old
 * TableDefinition and emits, in order, a table rename, column changes, column comments, the
 * primary key, the table comment and index changes. The executor given to the constructor is read
 * only for its data source, which names the tree node returned with DDL results.
 */
package com.dallator.baize.plugins.postgresql;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.excellentpm.baize.common.entity.Pair;
import com.excellentpm.baize.common.util.CollectionUtils;
import com.excellentpm.baize.common.util.PlaceHolderString;
import com.excellentpm.baize.common.util.StringUtils;
import com.excellentpm.baize.core.config4ui.FieldsComponentEntity;
import com.excellentpm.baize.core.config4ui.NodeIdUtil;
import com.excellentpm.baize.core.entity.Column;
import com.excellentpm.baize.core.entity.Direction;
import com.excellentpm.baize.core.entity.IsPrimaryKey;
import com.excellentpm.baize.core.entity.OptionSpec;
import com.excellentpm.baize.core.entity.ResultColumn;
import com.excellentpm.baize.core.entity.Table;
import com.excellentpm.baize.core.entity.TableDataQuery;
import com.excellentpm.baize.core.jdbc.ColumnDefinition;
import com.excellentpm.baize.core.jdbc.DDLSqlResult;
import com.excellentpm.baize.core.jdbc.DatabaseDefinition;
import com.excellentpm.baize.core.jdbc.IndexDefinition;
import com.excellentpm.baize.core.jdbc.JdbcUtils;
import com.excellentpm.baize.core.jdbc.NamedDefinition;
import com.excellentpm.baize.core.jdbc.SqlHandler;
import com.excellentpm.baize.core.jdbc.SqlResult;
import com.excellentpm.baize.core.jdbc.TableDefinition;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.dallator.baize.plugins.postgresql.PostgresSqlConstant.wrapQuote;
import static com.dallator.baize.plugins.postgresql.PostgresSqlConstant.wrapString;
import static com.dallator.baize.plugins.postgresql.PostgresSqlConstant.wrapValue;

/**
 * PostgreSQL 连接器, 实现sql语句处理
 */
public class PostgreSqlSqlHandler implements SqlHandler {

    private static final Logger log = LoggerFactory.getLogger(PostgreSqlSqlHandler.class);


    /**
     * PostgreSql 建表模版
     */
    public static final String CREATE_TABLE = "CREATE TABLE ${name}(\n"
        + "    ${columns} ${primaryKey}\n"
        + ") ${tableOptions} ;";


    /**
     * The name is inserted as given by createDatabaseDDL, without wrapQuote.
     */
    public static final String CREATE_DATABASE = "CREATE DATABASE ${name}";

    public static final String ALTER_DATABASE = "ALTER DATABASE ${name} ${characterSet} ${collate}";

    /**
     * indexType is left unset for NORMAL indexes and holds words such as UNIQUE otherwise;
     * indexMethod, when set, already carries its USING keyword.
     */
    public static final String CREATE_INDEX = "CREATE ${indexType} INDEX ${indexName} ON ${table} ${indexMethod} (${indexColumns})"
        + " ; \n";

    /**
     * Filled by alterIndexSql when only an index's name differs, so the index is renamed instead
     * of rebuilt.
     */
    public static final String RENAME_INDEX = "ALTER INDEX ${oldName} RENAME TO ${newName} ; \n";

    public static final String DROP_INDEX = "DROP INDEX ${indexName} ; \n";

    /**
     * 列完整定义
     */
    public static final String COLUMN_DEFINITION = "${type} ${typeOptions} ${notNull} ${valueOptions} ${defaultValue}";

    /**
     * Emitted by alterTableDDL for each old column whose name is not the originalName of any new
     * column.
     */
    public static final String DROP_COLUMN = "ALTER TABLE ${table} DROP COLUMN ${columnName} ;\n\n";

    public static final String RENAME_COLUMN = "ALTER TABLE ${table}   RENAME COLUMN   ${originalName} TO ${name} ;\n\n";

    public static final String ADD_COLUMN = "ALTER TABLE ${table} ADD COLUMN ${name} ${columnDefinition};\n\n";

    /**
     * The name placeholder appears in all three clauses; setAlterColumnDefinition always fills
     * type, notNull and defaultValue, so one statement resets the type, nullability and default
     * together.
     */
    public static final String ALTER_COLUMN = "ALTER TABLE ${table} ALTER COLUMN ${name} TYPE ${type}, ALTER COLUMN ${name} ${notNull},"
        + " ALTER COLUMN ${name} ${defaultValue};\n\n";

    public static final String DROP_CONSTRAINT = "ALTER TABLE ${table} DROP CONSTRAINT ${name};\n\n";

    /**
     * The constraint text comes from createPrimarySql, so it carries its own CONSTRAINT name and
     * PRIMARY KEY column list.
     */
    public static final String ADD_CONSTRAINT = "ALTER TABLE ${table} ADD ${constraint};\n\n";

    /**
     * where, order and limit are set by queryTable only when the query has a condition, orders or
     * a page.
     */
    public static final String QUERY_TABLE =
        "SELECT ${column} FROM ${tableName} ${where} ${order} ${limit};\n";

    public static final String COUNT_TABLE =
        "SELECT count(*) FROM ${tableName} ${where};";


    /**
     * Read only for getDataSource, which feeds the node path of each DDL result.
     */
    private PostgreSqlConnectExecutor postgreSqlConnectExecutor;

    public PostgreSqlSqlHandler(PostgreSqlConnectExecutor postgreSqlConnectExecutor) {
        this.postgreSqlConnectExecutor = postgreSqlConnectExecutor;
    }

    @Override
    public DDLSqlResult createTableDDL(TableDefinition table) {
        // Placeholders not set below, such as primaryKey for a table with no key columns, are
        // simply never given a value.
        PlaceHolderString placeHolderString = new PlaceHolderString(CREATE_TABLE);

        String comment = table.getComment();
        placeHolderString.setHolderValue("name", wrapQuote(table.getName()));

        // Columns are joined with ",\n" by createColumnsSql, so each column definition sits on its
        // own line inside the parentheses.
        placeHolderString.setHolderValue("columns", createColumnsSql(table.getColumns()));
        String primaryKeySql = createPrimarySql(table.getName(), table.getColumns());
        if (StringUtils.isNotBlank(primaryKeySql)) {
            // The comma and newline place the constraint after the last column inside the same
            // parentheses, e.g. a column list followed by ", CONSTRAINT orders_pk PRIMARY KEY
            // (...)".
            placeHolderString.setHolderValue("primaryKey", ", \n " + primaryKeySql);
        }

        StringBuilder totalSql = new StringBuilder();
        // Index and comment statements are appended after the CREATE TABLE text because CREATE
        // INDEX and COMMENT ON need the table to exist when the script runs top to bottom.
        totalSql.append(placeHolderString.getReplacedString());

        // create index
        if (CollectionUtils.isNotEmpty(table.getIndexes())) {
            totalSql.append(createIndexSql(table.getName(), table.getIndexes()));
        }

        // 表的注释
        if (StringUtils.isNotBlank(comment)) {
            totalSql.append(commentOnTableSql(table.getName(), comment));
        }

        // 字段的注释
        if (CollectionUtils.isNotEmpty(table.getColumns())) {
            for (ColumnDefinition column : table.getColumns()) {
                String colComment = column.getComment();
                if (StringUtils.isNotBlank(colComment)) {
                    totalSql.append(commentOnColumnSql(table.getName(), column.getName(), colComment));
                }
            }
        }

        // 索引 的注释
        if (CollectionUtils.isNotEmpty(table.getIndexes())) {
            for (IndexDefinition index : table.getIndexes()) {
                String idxComment = index.getComment();
                if (StringUtils.isNotBlank(idxComment)) {
                    totalSql.append(commentOnIndexSql(index.getName(), idxComment));
                }
            }
        }
        DDLSqlResult sqlResult = new DDLSqlResult();
        sqlResult.setSql(totalSql.toString());
        // The node path is built from the executor's data source with the table type, name and
        // schemas, so the caller can locate the new table.
        sqlResult.setNodeId(NodeIdUtil.generatePath(postgreSqlConnectExecutor.getDataSource(),
            table.getType(), table.getName(), table.getSchemas()));

        return sqlResult;
    }

    /**
     * 转义注释中的单引号
     *
     * @param comment 注释
     * @return 转义后的注释
     */
    private String escapeComment(String comment) {
        // Doubling each single quote keeps the comment inside its literal: it's becomes it''s,
        // which PostgreSQL reads back as it's.
        return comment == null ? null : comment.replace("'", "''");
    }

    /**
     * 表注释定义sql
     *
     * @param name    表名
     * @param comment 注释
     * @return sql
     */
    private String commentOnTableSql(String name, String comment) {
        return String.format("COMMENT ON TABLE %s IS '%s';\n", wrapQuote(name), escapeComment(comment));
    }

    /**
     * 列的注释定义sql
     *
     * @param table      表名
     * @param columnName 列名
     * @param comment    注释
     * @return sql
     */
    private String commentOnColumnSql(String table, String columnName, String comment) {
        // The column is named as table.column, each part quoted separately by wrapQuote.
        return String.format("COMMENT ON COLUMN %s.%s IS '%s';\n", wrapQuote(table), wrapQuote(columnName),
            escapeComment(comment));
    }

    private String commentOnIndexSql(String indexName, String comment) {
        return String.format("COMMENT ON INDEX %s IS '%s';\n", wrapQuote(indexName), escapeComment(comment));
    }

    /**
     * An empty or null options object gives an empty string; otherwise the joined list is built
     * from an empty list.
     */
    private String alterTableOptionSql(JSONObject options, JSONObject oldOptions) {
        if (CollectionUtils.isEmpty(options)) {
            return "";
        }
        List<String> alterOptionSql = new ArrayList<>();
        return String.join(",", alterOptionSql);
    }

    /**
     * 创建列创建主键sql
     *
     * @param tableName 表名
     * @param columns   列
     * @return
     */
    private String createPrimarySql(String tableName, List<ColumnDefinition> columns) {

        // Only columns with a non-blank isKey and a non-blank name count; isKey holds JSON parsed
        // into IsPrimaryKey, whose sort value orders the key, so id with sort 2 and tenant with
        // sort 1 yield PRIMARY KEY over tenant then id.
        List<String> keyColumnNames = columns.stream().filter(c -> StringUtils.isNotBlank(c.getString("isKey"))
                && StringUtils.isNotBlank(c.getString("name")))
            .sorted(Comparator.comparing(
                c -> JSONObject.parseObject(c.getString("isKey"), IsPrimaryKey.class).getSort(),
                Integer::compareTo))
            .map(c -> wrapQuote(c.getString("name"))).collect(Collectors.toList());

        // A table with no key columns gets an empty string, which createTableDDL and
        // alterPrimarySql treat as no constraint.
        if (CollectionUtils.isEmpty(keyColumnNames)) {
            return "";
        }
        // The constraint name from getPrimaryKeyIndexName is not passed through wrapQuote, unlike
        // the column names.
        return String.format("CONSTRAINT %s PRIMARY KEY (%s)", getPrimaryKeyIndexName(tableName),
            String.join(",", keyColumnNames));
    }

    private String getPrimaryKeyIndexName(String tableName) {
        // Table orders gets the constraint name orders_pk.
        return String.format("%s_pk", tableName);
    }

    private String alterPrimarySql(TableDefinition newTable, TableDefinition oldTable) {
        List<ColumnDefinition> columns = newTable.getColumns();
        List<ColumnDefinition> oldColumns = oldTable.getColumns();

        // Same filter and sort rule as createPrimarySql, applied to both tables so their ordered
        // key lists can be compared directly.
        List<String> keyColumnNames = columns.stream()
            .filter(c -> StringUtils.isNotBlank(c.getString("isKey")) && StringUtils.isNotBlank(c.getName()))
            .sorted(Comparator.comparing(
                c -> JSONObject.parseObject(c.getString("isKey"), IsPrimaryKey.class).getSort(),
                Integer::compareTo))
            .map(c -> wrapQuote(c.getName())).collect(Collectors.toList());

        List<String> olderColumnNames = oldColumns.stream()
            .filter(c -> StringUtils.isNotBlank(c.getString("isKey")) && StringUtils.isNotBlank(c.getName()))
            .sorted(Comparator.comparing(
                c -> JSONObject.parseObject(c.getString("isKey"), IsPrimaryKey.class).getSort(),
                Integer::compareTo))
            .map(c -> wrapQuote(c.getName())).collect(Collectors.toList());

        // The comparison keeps order, so swapping the sort values of two key columns counts as a
        // change and rebuilds the key.
        if (CollectionUtils.equal(keyColumnNames, olderColumnNames)) {
            // 没有变化
            return "";
        }

        // 修改主键, 需要 删除原有的主键, 添加新的主键
        PlaceHolderString dropConstraint = new PlaceHolderString(DROP_CONSTRAINT);
        // The drop is built first because three of the four outcomes below reuse or skip it: no
        // change returns nothing, key removed drops only, no old key adds only, otherwise drop
        // then add.
        dropConstraint.setHolderValue("table", wrapQuote(newTable.getName()));
        // 原有的主键以服务器上的名称删除, 表单中没有主键索引时用默认名称
        dropConstraint.setHolderValue("name", (oldTable.getIndexes() == null ? List.<IndexDefinition>of() : oldTable.getIndexes())
            .stream().filter(i -> "PRIMARY".equals(i.getString("indexType"))).map(i -> wrapQuote(i.getName()))
            .findFirst().orElse(getPrimaryKeyIndexName(oldTable.getName())));
        // Old key present and new key empty means the key was removed, so only the DROP CONSTRAINT
        // is emitted.
        if (CollectionUtils.isNotEmpty(olderColumnNames) && CollectionUtils.isEmpty(keyColumnNames)) {
            // 原有的主键不为空, 新的主键为空, 则说明是删除
            return dropConstraint.getReplacedString();
        }

        PlaceHolderString addConstraint = new PlaceHolderString(ADD_CONSTRAINT);
        addConstraint.setHolderValue("table", wrapQuote(newTable.getName()));
        // The new constraint is named after the new table, e.g. renaming orders to sales gives
        // sales_pk.
        addConstraint.setHolderValue("constraint", createPrimarySql(newTable.getName(), columns));

        // 原有的表没有主键时只添加新的主键
        return (CollectionUtils.isEmpty(olderColumnNames) ? "" : dropConstraint.getReplacedString()) + addConstraint.getReplacedString();
    }

    /**
     * PostgreSql 创建索引的基本模版
     *
     * @param table 表名
     * @param index 索引对象的定义
     * @return
     */
    private String createIndexDefinition(String table, IndexDefinition index) {
        // Called by createIndexSql for new tables and by alterIndexSql for created or rebuilt
        // indexes; every returned statement ends with " ; \n", so callers join them with no
        // separator.
        PlaceHolderString placeHolderString = new PlaceHolderString(CREATE_INDEX);
        placeHolderString.setHolderValue("indexName", wrapQuote(index.getName()));
        placeHolderString.setHolderValue("table", wrapQuote(table));

        // NORMAL leaves the indexType placeholder unset, giving a plain CREATE INDEX; any other
        // value, such as UNIQUE, is written in as given.
        if (!"NORMAL".equals(index.getString("indexType"))) {
            // 普通索引, 不需要设置
            placeHolderString.setHolderValue("indexType", index.getString("indexType"));
        }

        if (StringUtils.isNotBlank(index.getString("indexMethod"))) {
            // A method value such as btree becomes USING btree between the table name and the
            // column list.
            placeHolderString.setHolderValue("indexMethod", String.format("USING %s", index.get("indexMethod")));
        }

        // fields holds JSON objects converted to FieldsComponentEntity, each with a column name
        // and an optional direction.
        JSONArray fieldsJson = index.getJSONArray("fields");
        if (CollectionUtils.isNotEmpty(fieldsJson)) {
            try {
                List<FieldsComponentEntity> fields = fieldsJson.toJavaList(FieldsComponentEntity.class);
                List<String> fieldSql = new ArrayList<>();
                if (CollectionUtils.isNotEmpty(fields)) {
                    for (int i = 0; i < fields.size(); i++) {
                        FieldsComponentEntity field = fields.get(i);
                        String name = field.getName();
                        Direction descend = field.getDescend();
                        // Entries with a blank name are skipped, so they add no empty item to the
                        // column list.
                        if (StringUtils.isNotBlank(name)) {
                            if (descend == null) {
                                fieldSql.add(wrapQuote(name));
                            } else {
                                // A direction is written after the quoted name, e.g. created_at
                                // with a descending direction becomes the quoted name followed by
                                // the Direction value.
                                fieldSql.add(String.format("%s %s", wrapQuote(name), descend));
                            }
                        }
                    }
                }
                // The names join with commas in the order the fields were given, which is the
                // column order of the index.
                placeHolderString.setHolderValue("indexColumns", String.join(",", fieldSql));

                return placeHolderString.getReplacedString();
            } catch (Exception ignored) {
            }
        }

        // Reached when fields is empty, or when converting or reading them throws; indexColumns is
        // then never set.
        return placeHolderString.getReplacedString();
    }

    /**
     * PostgreSql 创建索引
     *
     * @param tableName 表名
     * @param indexes   索引
     * @return
     */
    private String createIndexSql(String tableName, List<IndexDefinition> indexes) {
        // Returns null rather than an empty string for an absent or empty list.
        if (CollectionUtils.isEmpty(indexes)) {
            return null;
        }
        // Indexes with a blank name are dropped before building, since each statement needs an
        // index name; if none remain the result is null.
        indexes = indexes.stream().filter(idx -> StringUtils.isNotBlank(idx.getName())).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(indexes)) {
            return null;
        }

        List<String> createIndexSql = new ArrayList<>();
        for (IndexDefinition index : indexes) {
            createIndexSql.add(createIndexDefinition(tableName, index));
        }
        // No separator is needed because each statement from createIndexDefinition ends with its
        // own " ; \n".
        return String.join("", createIndexSql);
    }

    /**
     * 创建列的sql
     *
     * @param columns 列
     * @return
     */
    private String createColumnsSql(List<ColumnDefinition> columns) {
        // A null or empty column list gives null for the columns placeholder.
        if (CollectionUtils.isEmpty(columns)) {
            return null;
        }
        List<String> columnSqls = new ArrayList<>();
        for (ColumnDefinition column : columns) {
            columnSqls.add(createColumnSql(column));
        }
        return String.join(",\n", columnSqls);
    }

    private String createColumnSql(ColumnDefinition column) {
        // Produces the quoted name followed by the type, options, nullability and default from
        // createColumnDefinitionSql.
        return wrapQuote(column.getName()) + " " + createColumnDefinitionSql(column);
    }

    /**
     * Used both for CREATE TABLE columns and for ADD COLUMN in alterTableDDL, so both paths write
     * a column the same way.
     */
    private String createColumnDefinitionSql(ColumnDefinition column) {
        PlaceHolderString placeHolderString = new PlaceHolderString(COLUMN_DEFINITION);

        String type = column.getType();
        String length = column.getLength();
        String decimals = column.getDecimals();
        JSONObject options = column.getOptions();

        placeHolderString.setHolderValue("name", wrapQuote(column.getName()));

        // set and enum types, compared without regard to case, take their value list from options
        // through getEnumType instead of length and decimals.
        if ("set".equalsIgnoreCase(type) || "enum".equalsIgnoreCase(type)) {
            // 枚举类型, 单独处理
            placeHolderString.setHolderValue("type", getEnumType(type, options));
        } else {
            // 数据长度
            if (StringUtils.isNotBlank(length)) {
                if (StringUtils.isNotBlank(decimals)) {
                    // Length and decimals give the form type(length,decimals): numeric with 10 and
                    // 2 becomes numeric(10,2).
                    placeHolderString.setHolderValue("type", String.format("%s(%s,%s)", type, length, decimals));
                } else {
                    // A time type's precision goes before its time zone words: timestamp(3) without time zone.
                    placeHolderString.setHolderValue("type", type.replaceFirst("( with(out)? time zone)?$", "(" + length + ")$1"));
                }
            } else {
                // Without a length the type is written exactly as given, e.g. text or timestamp
                // with time zone.
                placeHolderString.setHolderValue("type", type);
            }
        }
        // Type options come from the same options object as the enum values, and are null when
        // options are empty.
        placeHolderString.setHolderValue("typeOptions", createColumnTypeOptionSql(type, options));

        // Only the text true, in any case, gives NOT NULL; a nullable column with a default gets
        // no nullability words, so DEFAULT NULL and a real DEFAULT never appear together.
        if ("true".equalsIgnoreCase(column.getNotNull())) {
            placeHolderString.setHolderValue("notNull", "NOT NULL");
        } else if (StringUtils.isBlank(column.getDefaultValue())) {
            placeHolderString.setHolderValue("notNull", "DEFAULT NULL");
        }

        // Null from parseDefaultValue leaves the default placeholder with no DEFAULT clause.
        placeHolderString.setHolderValue("defaultValue", parseDefaultValue(column.getDefaultValue()));

        placeHolderString.setHolderValue("valueOptions", createColumnValueOptionSql(type, options));

        return placeHolderString.getReplacedString();
    }

    /**
     * 解析数据的默认值
     *
     * @param defaultValue
     * @return
     */
    private String parseDefaultValue(String defaultValue) {
        // A blank default gives null, which callers treat as no default: createColumnDefinitionSql
        // leaves it out and setAlterColumnDefinition turns it into DROP DEFAULT.
        if (StringUtils.isNotBlank(defaultValue)) {
            String value = defaultValue;
            // The exact text NULL::character varying is swapped for wrapString of an empty string;
            // any other default, such as 0 or now(), is written unchanged after DEFAULT.
            if ("NULL::character varying".equals(defaultValue)) {
                value = wrapString("");
            }

            return String.format("DEFAULT %s", value);
        }
        return null;
    }

    /**
     * PostgreSql 修改列: 类型, 非空与默认值各是一个 ALTER COLUMN 子句
     *
     * @param modifyColumn ALTER_COLUMN 模版
     * @param column       列
     */
    private void setAlterColumnDefinition(PlaceHolderString modifyColumn, ColumnDefinition column) {
        // Unlike createColumnDefinitionSql, enum and set types get no value list here; the type is
        // written with only length and decimals added.
        String type = column.getType();
        if (StringUtils.isNotBlank(column.getLength())) {
            // The size goes before any time zone words and after the base type: varchar with 20
            // gives varchar(20), numeric with 10 and 2 gives numeric(10,2), and timestamp without
            // time zone with 3 gives timestamp(3) without time zone.
            type = type.replaceFirst("( with(out)? time zone)?$", (StringUtils.isNotBlank(column.getDecimals())
                ? String.format("(%s,%s)", column.getLength(), column.getDecimals()) : String.format("(%s)", column.getLength())) + "$1");
        }
        modifyColumn.setHolderValue("type", type);
        // Nullability is always restated, so a column not marked true gets DROP NOT NULL even when
        // it was already nullable.
        modifyColumn.setHolderValue("notNull", "true".equalsIgnoreCase(column.getNotNull()) ? "SET NOT NULL" : "DROP NOT NULL");
        String defaultValue = parseDefaultValue(column.getDefaultValue());
        // A present default becomes SET DEFAULT value; an absent one becomes DROP DEFAULT.
        modifyColumn.setHolderValue("defaultValue", defaultValue == null ? "DROP DEFAULT" : "SET " + defaultValue);
    }

    private String getEnumType(String type, JSONObject options) {
        try {
            // A null options object throws here, which the catch below turns into the bare type.
            String valueList = options.getString("valueList");
            if (!StringUtils.isNotBlank(valueList)) {
                return type;
            }
            // Values are split on commas without trimming, so a list like a, b keeps the leading
            // space in the second value; each value is wrapped with wrapString, giving enum(a,b)
            // with quoted literals.
            String[] split = valueList.split(",");
            String values = Stream.of(split).map(PostgresSqlConstant::wrapString).collect(Collectors.joining(","));
            return String.format("%s(%s)", type, values);
        } catch (Exception e) {
            // On any failure the error is logged with the type and options and the bare type is
            // returned, so column building goes on.
            log.error(String.format("getEnumType  %s: %s", type, options), e);
            return type;
        }

    }

    private String createColumnTypeOptionSql(String type, JSONObject options) {
        try {
            // Null or empty options yield null, which leaves typeOptions without words.
            if (CollectionUtils.isEmpty(options)) {
                return null;
            }


            StringBuilder optionsSql = new StringBuilder();
            Boolean unsigned = options.getBoolean("unsigned");
            if (Boolean.TRUE.equals(unsigned)) {
                // Each option adds its words followed by one space, so unsigned plus collation C
                // gives UNSIGNED COLLATE C with a trailing space.
                optionsSql.append("UNSIGNED").append(" ");
            }

            Boolean zerofill = options.getBoolean("zerofill");
            if (Boolean.TRUE.equals(zerofill)) {
                optionsSql.append("ZEROFILL").append(" ");
            }

            String characterSet = options.getString("characterSet");
            if (StringUtils.isNotBlank(characterSet)) {
                // The character set and collation names are written unquoted, exactly as stored in
                // options.
                optionsSql.append("CHARACTER SET ").append(characterSet).append(" ");
            }

            String collation = options.getString("collation");
            if (StringUtils.isNotBlank(collation)) {
                optionsSql.append("COLLATE ").append(collation).append(" ");
            }
            // With options present but none of these four set, the result is an empty string
            // rather than null.
            return optionsSql.toString();
        } catch (Exception e) {
            log.error(String.format("createColumnTypeOptionSql  %s: %s", type, options), e);
            return null;
        }
    }

    /**
     * Returns null for empty options and otherwise the text of a builder that nothing appends to.
     */
    private String createColumnValueOptionSql(String type, JSONObject options) {
        try {
            if (CollectionUtils.isEmpty(options)) {
                return null;
            }

            StringBuilder optionsSql = new StringBuilder();

            return optionsSql.toString();
        } catch (Exception e) {
            log.error(String.format("createColumnValueOptionSql  %s: %s", type, options), e);
            return null;
        }
    }

    @Override
    public DDLSqlResult alterTableDDL(TableDefinition newTable, TableDefinition oldTable) {
        // 修改表
        StringBuilder ddl = new StringBuilder();

        // The rename comes first so every later statement can address the table by its new name,
        // which is what all of them use.
        if (!Objects.equals(newTable.getName(), oldTable.getName())) {
            // 表名称有变化

            ddl.append(" ALTER TABLE ").append(wrapQuote(oldTable.getName()))
                .append(" RENAME TO ").append(wrapQuote(newTable.getName())).append("; \n");
        }

        // 修改列
        List<ColumnDefinition> olderColumns = oldTable.getColumns();
        // Old columns are keyed by their current name; each new column points at one of them
        // through originalName.
        Map<String, ColumnDefinition> olderColumnsMap = new HashMap<>();
        for (int i = 0; i < olderColumns.size(); i++) {
            olderColumnsMap.put(olderColumns.get(i).getName(), olderColumns.get(i));
        }
        List<ColumnDefinition> newColumns = newTable.getColumns();
        // Collects every originalName seen, so any old column not named here is dropped after the
        // loop.
        List<String> existColumnNames = new ArrayList<>();

        // Column comments are gathered and appended only after all column statements, so they
        // refer to columns after they have been renamed or added.
        List<String> columnCommentsAlterSqls = new ArrayList<>();

        for (int i = 0; i < newColumns.size(); i++) {
            ColumnDefinition newColumn = newColumns.get(i);
            String name = newColumn.getName();
            String originalName = newColumn.getOriginalName();
            if (StringUtils.isNotBlank(originalName)) {
                existColumnNames.add(originalName);
            }

            // Equal name and originalName mean the column kept its name; only its attributes and
            // comment may have changed.
            if (Objects.equals(name, originalName)) {
                // 列名相同 代表列属性修改
                ColumnDefinition olderColumn = olderColumnsMap.get(originalName);

                // 判断列属性是否发生变化, 如果变化, 则需要 修改列的属性
                if (!equalsColumn(newColumn, olderColumn)) {
                    // 字段有变化, 修改字段属性
                    PlaceHolderString modifyColumn = new PlaceHolderString(ALTER_COLUMN);
                    // A change found by equalsColumn rewrites type, nullability and default
                    // together through one ALTER_COLUMN statement.
                    modifyColumn.setHolderValue("table", wrapQuote(newTable.getName()));
                    modifyColumn.setHolderValue("name", wrapQuote(name));
                    setAlterColumnDefinition(modifyColumn, newColumn);
                    ddl.append(modifyColumn.getReplacedString());
                }
                // Comment changes are checked apart from equalsColumn, which ignores comments, so
                // a comment-only edit emits a COMMENT ON COLUMN and no ALTER.
                if (!StringUtils.equals(olderColumn.getComment(), newColumn.getComment())) {
                    // 注释有变化
                    columnCommentsAlterSqls.add(commentOnColumnSql(newTable.getName(), name, newColumn.getComment()));
                }
            } else {
                // 列名发生变化
                if (olderColumnsMap.containsKey(originalName)) {
                    // 发生列名修改
                    ColumnDefinition olderColumn = olderColumnsMap.get(originalName);

                    // 列名称发生变化
                    PlaceHolderString changeColumn = new PlaceHolderString(RENAME_COLUMN);
                    // A renamed column is renamed first, then altered under its new name; the
                    // ALTER is emitted whether or not its attributes changed.
                    changeColumn.setHolderValue("table", wrapQuote(newTable.getName()));
                    changeColumn.setHolderValue("originalName", wrapQuote(originalName));
                    changeColumn.setHolderValue("name", wrapQuote(name));
                    ddl.append(changeColumn.getReplacedString());

                    // 修改字段属性
                    PlaceHolderString modifyColumn = new PlaceHolderString(ALTER_COLUMN);
                    modifyColumn.setHolderValue("table", wrapQuote(newTable.getName()));
                    modifyColumn.setHolderValue("name", wrapQuote(name));
                    setAlterColumnDefinition(modifyColumn, newColumn);
                    ddl.append(modifyColumn.getReplacedString());

                    // The comment is compared with the old column found through originalName, so a
                    // rename alone emits no comment statement.
                    if (!StringUtils.equals(olderColumn.getComment(), newColumn.getComment())) {
                        columnCommentsAlterSqls.add(commentOnColumnSql(newTable.getName(), name, newColumn.getComment()));
                    }
                } else {
                    // 增加列
                    PlaceHolderString addColumn = new PlaceHolderString(ADD_COLUMN);
                    // An originalName that is blank or unknown among old columns marks a new
                    // column, written with the same definition text as in CREATE TABLE.
                    addColumn.setHolderValue("table", wrapQuote(newTable.getName()));
                    addColumn.setHolderValue("name", wrapQuote(name));
                    addColumn.setHolderValue("columnDefinition", createColumnDefinitionSql(newColumn));
                    ddl.append(addColumn.getReplacedString());

                    // A new column's comment is emitted only when it is not blank.
                    if (StringUtils.isNotBlank(newColumn.getComment())) {
                        columnCommentsAlterSqls.add(commentOnColumnSql(newTable.getName(), name, newColumn.getComment()));
                    }
                }
            }

        }

        // 判断是否有列需要删除
        for (ColumnDefinition olderColumn : olderColumns) {
            // Drops come after renames and additions, so a column renamed away from its old name
            // is not dropped, because its old name is in existColumnNames.
            String name = olderColumn.getName();
            if (!existColumnNames.contains(name)) {
                // 不存在新的列集合中, 删除
                PlaceHolderString dropColumn = new PlaceHolderString(DROP_COLUMN);
                dropColumn.setHolderValue("table", wrapQuote(newTable.getName()));
                dropColumn.setHolderValue("columnName", wrapQuote(name));
                ddl.append(dropColumn.getReplacedString());
            }
        }

        // All gathered column comments go here, after every rename, add and drop.
        ddl.append(String.join("", columnCommentsAlterSqls));


        // 主键的处理
        String alterPrimarySql = alterPrimarySql(newTable, oldTable);
        // Key changes follow the column changes so any newly added key columns already exist when
        // the constraint is added.
        if (StringUtils.isNotBlank(alterPrimarySql)) {
            ddl.append(alterPrimarySql);
        }

        //表注释的修改
        String commentSql = alterCommentSql(newTable, oldTable);
        // Table comment and index changes come last, once the table has its final name and
        // columns.
        if (StringUtils.isNotBlank(commentSql)) {
            ddl.append(commentSql);
        }

        // 修改索引
        String alterIndexSql = alterIndexSql(newTable.getName(), newTable.getIndexes(), oldTable.getIndexes());
        if (StringUtils.isNotBlank(alterIndexSql)) {
            ddl.append(alterIndexSql);
        }

        DDLSqlResult sqlResult = new DDLSqlResult();
        sqlResult.setSql(ddl.toString());
        // The node path uses the new table name, so it points at the table after any rename.
        sqlResult.setNodeId(NodeIdUtil.generatePath(postgreSqlConnectExecutor.getDataSource(),
            newTable.getType(), newTable.getName(), newTable.getSchemas()));

        return sqlResult;
    }

    @Override
    public DDLSqlResult createDatabaseDDL(DatabaseDefinition database) {
        PlaceHolderString createDatabase = new PlaceHolderString(CREATE_DATABASE);
        // The database name is inserted without wrapQuote, so it is written exactly as given.
        createDatabase.setHolderValue("name", database.getName());

        DDLSqlResult sqlResult = new DDLSqlResult();
        sqlResult.setSql(createDatabase.getReplacedString());
        sqlResult.setNodeId(NodeIdUtil.generateDatabasePath(postgreSqlConnectExecutor.getDataSource(),
            database.getName()));
        return sqlResult;
    }

    @Override
    public DDLSqlResult deleteDatabaseSql(DatabaseDefinition database) {
        DDLSqlResult sqlResult = new DDLSqlResult();
        // Dropping uses IF EXISTS, so the statement also succeeds when the database is already
        // gone.
        sqlResult.setSql(String.format("DROP DATABASE IF EXISTS %s", wrapQuote(database.getName())));
        return sqlResult;
    }

    /**
     * Only the database name is filled into the template; the other placeholders are never set.
     */
    @Override
    public DDLSqlResult alterDatabaseDDL(DatabaseDefinition database, DatabaseDefinition oldDatabase) {
        PlaceHolderString alterDatabase = new PlaceHolderString(ALTER_DATABASE);
        alterDatabase.setHolderValue("name", database.getName());

        List<OptionSpec> options = database.getOptions();
        if (CollectionUtils.isNotEmpty(options)) {
            for (OptionSpec spec : options) {
            }
        }

        DDLSqlResult sqlResult = new DDLSqlResult();
        sqlResult.setSql(alterDatabase.getReplacedString());
        sqlResult.setNodeId(NodeIdUtil.generateDatabasePath(postgreSqlConnectExecutor.getDataSource(),
            database.getName()));
        return sqlResult;
    }

    /**
     * 创建或修改索引
     *
     * @param tableName 表名
     * @param newIndexes 新的索引
     * @param oldIndexes 旧的索引
     * @return
     */
    private String alterIndexSql(String tableName,
                                 List<IndexDefinition> newIndexes, List<IndexDefinition> oldIndexes) {
        // Statements are gathered in order: drops of removed indexes first, then per-index
        // creates, rebuilds, renames and comments.
        List<String> alterIndexSql = new ArrayList<>();

        // 索引修改
        Map<String, IndexDefinition> oldIndexNameMap = CollectionUtils.list2Map(oldIndexes, NamedDefinition::getName);
        // New indexes are keyed by originalName, the name they had on the server, so they line up
        // with old indexes keyed by name.
        Map<String, IndexDefinition> newIndexNameMap = CollectionUtils.list2Map(newIndexes, NamedDefinition::getOriginalName);

        // 需要和旧的索引集合比较是否存在被删除的索引, 如果存在, 需要删除旧的索引
        for (Map.Entry<String, IndexDefinition> oldIndexEntry : oldIndexNameMap.entrySet()) {
            // An old index name that no new index points back to means the index was removed.
            if (!newIndexNameMap.containsKey(oldIndexEntry.getKey())) {
                // 旧的索引, 不在新的集合中, 代表被删除
                PlaceHolderString dropIndex = new PlaceHolderString(DROP_INDEX);
                dropIndex.setHolderValue("indexName", wrapQuote(oldIndexEntry.getKey()));
                alterIndexSql.add(dropIndex.getReplacedString());
            }
        }
        // Each new index falls into one of three cases: no originalName means create, same name
        // means change in place, different name means rename or rebuild.
        for (IndexDefinition newIndex : newIndexes) {
            String name = newIndex.getName();
            String originalName = newIndex.getOriginalName();

            // A blank originalName marks an index that did not exist before.
            if (StringUtils.isNotBlank(originalName)) {
                if (Objects.equals(name, originalName)) { // 原始key 与 删除的key相同, 代表修改
                    // Indexes are compared ignoring name and originalName; any other difference
                    // drops the old index and creates it again, since the structure is not changed
                    // in place.
                    if (!JdbcUtils.equals(newIndex, oldIndexNameMap.get(originalName), "name", "originalName")) {
                        // 索引内容 变化
                        // 先删除 旧的 索引
                        PlaceHolderString dropIndex = new PlaceHolderString(DROP_INDEX);
                        dropIndex.setHolderValue("indexName", wrapQuote(originalName));
                        alterIndexSql.add(dropIndex.getReplacedString());
                        // 然后重新创建索引
                        alterIndexSql.add(createIndexDefinition(tableName, newIndex));
                    }

                    // A comment change emits COMMENT ON INDEX under the index's name, whether or
                    // not it was rebuilt.
                    if (!StringUtils.equals(newIndex.getComment(), oldIndexNameMap.get(originalName).getComment())) {
                        // 注释改变
                        alterIndexSql.add(commentOnIndexSql(newIndex.getName(), newIndex.getComment()));
                    }

                } else {
                    // 索引 名称/注释 修改
                    if (JdbcUtils.equals(newIndex, oldIndexNameMap.get(originalName),
                        "name", "originalName")) {
                        // 仅修改索引名称
                        PlaceHolderString renameIndex = new PlaceHolderString(RENAME_INDEX);
                        // An equal structure under a new name needs only ALTER INDEX ... RENAME
                        // TO, keeping the existing index.
                        renameIndex.setHolderValue("oldName", wrapQuote(originalName));
                        renameIndex.setHolderValue("newName", wrapQuote(name));
                        alterIndexSql.add(renameIndex.getReplacedString());

                        // After the rename, a changed comment is set under the new name.
                        if (!StringUtils.equals(newIndex.getComment(), oldIndexNameMap.get(originalName).getComment())) {
                            // 结构无改变 只是注释改变
                            alterIndexSql.add(commentOnIndexSql(newIndex.getName(), newIndex.getComment()));
                        }
                    } else {
                        // 重新修改索引定义
                        // 先删除 旧的 索引
                        PlaceHolderString dropIndex = new PlaceHolderString(DROP_INDEX);
                        // A renamed index whose structure also changed is dropped under its old
                        // name and created under its new one, and a non-blank comment is set
                        // afresh.
                        dropIndex.setHolderValue("indexName", wrapQuote(originalName));
                        alterIndexSql.add(dropIndex.getReplacedString());
                        // 然后重新创建索引
                        alterIndexSql.add(createIndexDefinition(tableName, newIndex));
                        if (StringUtils.isNotBlank(newIndex.getComment())) {
                            alterIndexSql.add(commentOnIndexSql(newIndex.getName(), newIndex.getComment()));
                        }
                    }
                }
            } else {
                // 新建索引
                alterIndexSql.add(createIndexDefinition(tableName, newIndex));
                // A brand new index gets its comment only when the comment is not blank.
                if (StringUtils.isNotBlank(newIndex.getComment())) {
                    alterIndexSql.add(commentOnIndexSql(newIndex.getName(), newIndex.getComment()));
                }
            }
        }
        // No separator is added because every gathered statement ends with its own newline.
        return String.join("", alterIndexSql);
    }

    /**
     * 注释变更sql
     *
     * @param newTable 新表
     * @param oldTable 旧表
     * @return
     */
    private String alterCommentSql(TableDefinition newTable, TableDefinition oldTable) {
        // Both comments null or equal mean no statement; a comment changed to null still emits
        // COMMENT ON TABLE, since only equality is tested.
        if (Objects.equals(newTable.getComment(), oldTable.getComment())) {
            // 注释没有变化
            return null;
        }

        return commentOnTableSql(newTable.getName(), newTable.getComment());
    }

    private boolean equalsColumn(ColumnDefinition newColumn, ColumnDefinition olderColumn) {
        // Name, originalName, isKey, positionChanged and comment are left out of the comparison
        // because renames, key changes and comments are handled by their own statements.
        return JdbcUtils.equals(newColumn, olderColumn, "name", "originalName", "isKey", "positionChanged", "comment");
    }

    @Override
    public SqlResult dropTableDDL(List<String> schemas, String tableName) {
        // The schemas are copied into a new list so the caller's list is not changed by adding the
        // table name.
        List<String> names = new ArrayList<>(schemas);
        names.add(tableName);

        // Each part is quoted separately and joined with dots, so schema public and table t give
        // DROP TABLE IF EXISTS with the two quoted parts joined by a dot.
        return SqlResult.builder().name(tableName)
            .sql(String.format("DROP TABLE IF EXISTS %s;",
                names.stream().map(PostgresSqlConstant::wrapQuote).collect(Collectors.joining("."))))
            .build();
    }

    @Override
    public String dropViewDDL(List<String> schemas, String name) {
        List<String> names = new ArrayList<>(schemas);
        names.add(name);

        // Same schema-qualified naming as dropTableDDL, but returned as plain text without a
        // trailing semicolon.
        return String.format("DROP VIEW IF EXISTS %s",
            names.stream().map(PostgresSqlConstant::wrapQuote).collect(Collectors.joining(".")));
    }

    /**
     * 获取主键对于的 索引
     *
     * @param table   表
     * @param columns 查询结果列
     * @return 主键列表
     */
    private List<Pair<ResultColumn, Integer>> listPrimaryKeyIndex(Table table, List<ResultColumn> columns) {
        // Only table columns with a non-null isPrimaryKey enter the map; Collectors.toMap throws
        // if two of them share a name.
        Map<String, Column> columnMap = table.getColumns().stream().filter(c -> Objects.nonNull(c.getIsPrimaryKey()))
            .collect(Collectors.toMap(Column::getName, Function.identity()));

        List<Pair<ResultColumn, Integer>> primaryKeyIndex = new ArrayList<>();
        // Each key column found among the result columns is paired with its position there, in
        // result order, so callers can read its value from a row list at that index.
        for (int i = 0; i < columns.size(); i++) {
            if (columnMap.containsKey(columns.get(i).getName())) {
                primaryKeyIndex.add(Pair.of(columns.get(i), i));
            }
        }
        return primaryKeyIndex;
    }

    @Override
    public SqlResult deleteRow(Table table, List<ResultColumn> columns, List<Object> dataList) {

        // With a key the WHERE matches only key columns; without one it matches every column of
        // the row.
        List<Pair<ResultColumn, Integer>> primaryKeys = listPrimaryKeyIndex(table, columns);

        StringBuilder whereSql = new StringBuilder();
        if (CollectionUtils.isNotEmpty(primaryKeys)) {
            whereSql.append(primaryKeys.stream()
                .map(pair -> String.format("%s = %s",
                    wrapQuote(pair.getLeft().getName()),
                    wrapValue(pair.getLeft().getType(), dataList.get(pair.getRight())))).collect(Collectors.joining(" AND ")));
        } else {
            // Without a key all columns are matched, using IS for null values: columns id and name
            // with values 5 and null give id = wrapValue(5) AND name IS wrapValue(null).
            for (int i = 0; i < columns.size(); i++) {
                if (i > 0) {
                    whereSql.append(" AND ");
                }
                whereSql.append(String.format(dataList.get(i) == null ? "%s IS %s" : "%s = %s",
                    wrapQuote(columns.get(i).getName()),
                    wrapValue(columns.get(i).getType(), dataList.get(i))));
            }
        }
        // The table name is quoted without a schema.
        return SqlResult.builder().sql(String.format("DELETE FROM %s WHERE %s;", wrapQuote(table.getName()), whereSql))
            .build();
    }

    @Override
    public SqlResult insertRow(Table table,
                               List<ResultColumn> columns,
                               List<Object> dataList) {
        StringBuilder insertSql = new StringBuilder();
        StringBuilder valuesSql = new StringBuilder();

        insertSql.append(String.format("INSERT INTO %s (", wrapQuote(table.getName())));

        List<Pair<Integer, Object>> notNullValues = new ArrayList<>();
        // Null values are skipped, so their columns are left out and take their server defaults.
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i) != null) {
                notNullValues.add(Pair.of(i, dataList.get(i)));
            }
        }
        for (int i = 0; i < notNullValues.size(); i++) {
            Pair<Integer, Object> notNullValue = notNullValues.get(i);
            if (i > 0) {
                insertSql.append(",");
                valuesSql.append(",");
            }
            // The stored position maps each kept value back to its column: values 1, null and x
            // insert only columns 0 and 2.
            ResultColumn column = columns.get(notNullValue.getLeft());
            insertSql.append(wrapQuote(column.getName()));
            valuesSql.append(wrapValue(column.getType(), notNullValue.getRight()));
        }
        insertSql.append(") VALUES (").append(valuesSql).append(");");
        return SqlResult.builder().sql(insertSql.toString()).build();
    }

    @Override
    public SqlResult updateRow(Table table, List<ResultColumn> columns, List<Object> oldDataList, List<Object> dataList) {
        StringBuilder updateSql = new StringBuilder();

        updateSql.append(String.format("UPDATE %s SET ", wrapQuote(table.getName())));

        List<String> updates = new ArrayList<>();
        for (int i = 0; i < columns.size(); i++) {
            // Only columns whose old and new values differ are set; values are compared with
            // Objects.equals, so null against null counts as unchanged.
            if (!Objects.equals(oldDataList.get(i), dataList.get(i))) {
                // 将有值发生改变的做修改操作
                updates.add(String.format("%s = %s",
                    wrapQuote(columns.get(i).getName()),
                    wrapValue(columns.get(i).getType(), dataList.get(i))));
            }
        }
        updateSql.append(String.join(",", updates));
        updateSql.append(" WHERE ");

        // The WHERE uses the old values, so it finds the row as it was before the change.
        List<Pair<ResultColumn, Integer>> primaryKeys = listPrimaryKeyIndex(table, columns);
        if (CollectionUtils.isNotEmpty(primaryKeys)) {
            updateSql.append(primaryKeys.stream()
                .map(pair -> String.format("%s = %s",
                    wrapQuote(pair.getLeft().getName()),
                    wrapValue(pair.getLeft().getType(), oldDataList.get(pair.getRight())))).collect(Collectors.joining(" AND ")));
        } else {
            for (int i = 0; i < columns.size(); i++) {
                if (i > 0) {
                    updateSql.append(" AND ");
                }
                // Without a key every column is matched on its old value, using IS for old nulls,
                // as in deleteRow.
                updateSql.append(String.format(oldDataList.get(i) == null ? "%s IS %s" : "%s = %s",
                    wrapQuote(columns.get(i).getName()),
                    wrapValue(columns.get(i).getType(), oldDataList.get(i))));
            }
        }
        updateSql.append(";");
        return SqlResult.builder().sql(updateSql.toString()).build();
    }


    @Override
    public SqlResult queryTable(TableDataQuery tableQuery) {
        // Only a Boolean true selects the count; null or false builds the row query.
        if (Objects.equals(tableQuery.getIsCount(), true)) {
            // 返回总行记录数的语句
            PlaceHolderString countTable = new PlaceHolderString(COUNT_TABLE);
            countTable.setHolderValue("tableName", wrapQuote(tableQuery.getTableName()));

            if (StringUtils.isNotBlank(tableQuery.getCondition())) {
                countTable.setHolderValue("where", "WHERE " + tableQuery.getCondition());
            }
            return SqlResult.builder().sql(countTable.getReplacedString()).build();
        }
        PlaceHolderString queryTable = new PlaceHolderString(QUERY_TABLE);

        // An empty or absent field list selects every column with *.
        if (CollectionUtils.isEmpty(tableQuery.getFields())) {
            queryTable.setHolderValue("column", "*");
        } else {
            queryTable.setHolderValue("column",
                tableQuery.getFields().stream().map(c -> wrapQuote(c)).collect(Collectors.joining(",")));
        }

        queryTable.setHolderValue("tableName", wrapQuote(tableQuery.getTableName()));

        if (StringUtils.isNotBlank(tableQuery.getCondition())) {
            queryTable.setHolderValue("where", "WHERE " + tableQuery.getCondition());
        }

        if (CollectionUtils.isNotEmpty(tableQuery.getOrders())) {
            // Each order is the quoted field name followed by its direction's enum name, joined
            // with commas.
            queryTable.setHolderValue("order", "ORDER BY" + tableQuery.getOrders().stream()
                .map(c -> wrapQuote(c.getFieldName()) + " " + c.getDirection().name())
                .collect(Collectors.joining(",")));
        }

        if (Objects.nonNull(tableQuery.getPage())) {
            // Pages count from 1: page 3 with size 20 gives offset (3 - 1) * 20 = 40, so LIMIT 20
            // OFFSET 40.
            int offset = (tableQuery.getPage().getPageNum() - 1) * tableQuery.getPage().getPageSize();

            queryTable.setHolderValue("limit", String.format("LIMIT %d OFFSET %d", tableQuery.getPage().getPageSize(), offset));

        }

        return SqlResult.builder().sql(queryTable.getReplacedString()).build();
    }
}

/*
 * Holds the PostgreSQL dialect's SQL text, quoting helpers, keyword set and column-type table, all
 * filled once when the class loads. The static block fills COL_TYPE_DEFS first and then copies
 * each entry into TYPE_MAPPING, which wrapValue checks to decide whether a value goes into SQL
 * bare or as a quoted literal. Most queries take the schema, and the by-table ones also the table
 * name, as ? bind parameters, and they alias result columns in upper case inside double quotes.
 * QUERY_DATABASE_SIZE instead receives its schema through String.format. unwrapString strips one
 * surrounding quote pair, undoing wrapString for values without embedded quotes.
 */
package com.dallator.baize.plugins.postgresql;

import com.excellentpm.baize.common.util.CollectionUtils;
import com.excellentpm.baize.common.util.StringUtils;
import com.excellentpm.baize.core.config4ui.DisplayDataType;
import com.excellentpm.baize.core.entity.ColumnTypeDef;
import com.excellentpm.baize.core.jdbc.CommonJdbcConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class PostgresSqlConstant {
    /**
     * PostgresqlPlugin passes this as the name of its source type.
     */
    public static final String Dialect = "PostgreSQL";
    /**
     * Written only by the static block, from COL_TYPE_DEFS; keys are exact, case-sensitive type
     * names, so "int" hits but "int4", "integer" or "VARCHAR" return null.
     */
    private static final Map<String, DisplayDataType> TYPE_MAPPING = new HashMap<>();
    /**
     * Public and mutable; if a type name were added twice, TYPE_MAPPING would keep the display
     * type of the later entry.
     */
    public static final List<ColumnTypeDef> COL_TYPE_DEFS = new ArrayList<>();
    /**
     * Final, so the static block must assign it exactly once.
     */
    public static final Set<String> KEY_WORDS;
    /**
     * Used by wrapQuote; a double-quoted identifier keeps its case in PostgreSQL instead of being
     * folded to lower case.
     */
    public static final String QUOTE = "\"";
    public static final String SPLIT = ".";
    /**
     * Set.of makes this set unmodifiable.
     */
    public static final Set<String> SYSTEM_DATABASE_NAME;
    /**
     * The schema goes in through the %s format placeholder, not a ? bind parameter, so it must
     * arrive already as an SQL literal, e.g. wrapString("public") gives 'public'. The \s escapes
     * keep trailing spaces that a text block would otherwise strip. Sizes are summed over tables
     * and sequences in that schema; INDEX_LENGTH holds the tables' indexes.
     */
    public static final String QUERY_DATABASE_SIZE = """
                        SELECT n.nspname AS TABLE_SCHEMA,
                               sum(pg_relation_size(c.oid)) AS DATA_LENGTH,
                               sum(pg_indexes_size(c.oid)) AS INDEX_LENGTH
                        FROM pg_class c
                        JOIN pg_namespace n ON c.relnamespace = n.oid
                        WHERE c.relkind IN ('r', 'S')\s
                          AND n.nspname = (%s) \s
                        GROUP BY n.nspname;
            """;

    /**
     * relkind 'r' is an ordinary table and 'p' a partitioned one, and TABLE_TYPE returns that raw
     * letter. DATA_LENGTH here is the total size including indexes and TOAST, unlike
     * QUERY_DATABASE_SIZE. The LEFT JOIN keeps tables with no statistics row, which get a null
     * TABLE_ROWS; n_live_tup is an estimate. With the NOT IN filter, asking for pg_catalog or
     * information_schema returns no rows.
     */
    public static final String QUERY_TABLES_SQL = """
             SELECT
                 n.nspname AS "TABLE_SCHEMA",
                 c.relname AS "TABLE_NAME",
                 pg_total_relation_size(c.oid) AS "DATA_LENGTH",
                 obj_description(c.oid, 'pg_class') AS "TABLE_COMMENT",
                 s.n_live_tup AS "TABLE_ROWS",
                 c.relkind "TABLE_TYPE"
             FROM pg_class c
             JOIN pg_namespace n ON c.relnamespace = n.oid
             LEFT JOIN pg_stat_all_tables s ON s.schemaname = n.nspname AND s.relname = c.relname
             WHERE c.relkind in ('r','p')
             AND n.nspname NOT IN ('pg_catalog','information_schema')
             AND n.nspname = ?
            """;

    /**
     * VIEW_DEFINITION is the view's stored SELECT text; one bind parameter, the schema.
     */
    public static final String QUERY_VIEW_SQL = """
            select schemaname as "TABLE_SCHEMA",viewname as "TABLE_NAME",definition as "VIEW_DEFINITION" from pg_catalog.pg_views where schemaname = ?
            """;

    /**
     * Takes no parameters and returns every collation the server knows.
     */
    public static final String QUERY_COLLATION_CHARACTER_SET_APPLICABILITY_SQL = """
               select collname as collname  from pg_collation;
            """;

    /**
     * Yields one row per primary-key column for every table in the schema. Rows are sorted only by
     * ORDINAL_POSITION, so rows of different tables interleave, e.g. all first key columns come
     * before any second ones. Group by TABLE_NAME rather than relying on row order.
     */
    public static final String QUERY_COLUMN_PK_CONSTRAINT_SQL_BY_TABLE_SCHEMA = """
                   SELECT tc.constraint_name AS "NAME",tc.constraint_type as "TYPE",tc.table_schema  as "TABLE_SCHEMA",tc.table_name as "TABLE_NAME" , kcu.column_name as "COLUMN_NAME" , kcu.ordinal_position as "ORDINAL_POSITION"
                            FROM information_schema.table_constraints tc
                            JOIN information_schema.key_column_usage kcu
                              ON tc.constraint_name = kcu.constraint_name AND tc.table_schema = kcu.table_schema
                            where tc.constraint_type ='PRIMARY KEY' AND tc.table_schema = ?
                            ORDER BY kcu.ordinal_position
            """;

    /**
     * The alias is unquoted, so PostgreSQL folds it and the result label is schema_name in lower
     * case, unlike the quoted aliases elsewhere.
     */
    public static final String QUERY_SCHEMATA_SQL = """
               SELECT schema_name as SCHEMA_NAME FROM information_schema.schemata;
            """;

    /**
     * COLUMN_TYPE rebuilds a short type with its size: character varying of length 255 gives
     * varchar(255), numeric with precision 10 and scale 2 gives numeric(10,2), and scale 0 gives
     * numeric(10). A null length gives varchar(). EXTRA is 'auto_increment' when the default
     * starts with nextval(, as it does for serial columns. pg_class is matched by name only, and
     * the inner join on pg_namespace then keeps only the match in the same schema.
     */
    public static final String QUERY_COLUMNS_SQL = """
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
            """;

    /**
     * Same columns and derivations as QUERY_COLUMNS_SQL, narrowed to one table; bind the schema
     * first, then the table name.
     */
    public static final String QUERY_COLUMNS_SQL_BY_TABLE = """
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
            """;


    /**
     * Returns one row per index on the table, with IS_PRIMARY true for the primary-key index.
     * INDEX_DEF is the full CREATE INDEX statement from pg_get_indexdef. The LEFT JOIN keeps an
     * index even without a pg_am row. Bind the schema first, then the table name.
     */
    public static final String QUERY_INDEX_SQL_BY_TABLE = """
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
            """;

    /**
     * Example: my_table becomes "my_table"; the name is inserted as is between the quotes.
     */
    public static String wrapQuote(String name) {
        return QUOTE + name + QUOTE;
    }

    /**
     * Example: abc becomes 'abc'. No escaping is done here; wrapValue doubles embedded quotes
     * before calling this.
     */
    public static String wrapString(String name) {
        return "'" + name + "'";
    }


    static {
        // Order matters: the list must be complete before the loop below copies it into
        // TYPE_MAPPING. Only number entries make wrapValue leave a value unquoted.
        COL_TYPE_DEFS.add(ColumnTypeDef.of("serial", DisplayDataType.number));
        COL_TYPE_DEFS.add(ColumnTypeDef.of("smallserial", DisplayDataType.number));
        COL_TYPE_DEFS.add(ColumnTypeDef.of("smallint", DisplayDataType.number));
        COL_TYPE_DEFS.add(ColumnTypeDef.of("int", DisplayDataType.number));
        COL_TYPE_DEFS.add(ColumnTypeDef.of("bigint", DisplayDataType.number));
        COL_TYPE_DEFS.add(ColumnTypeDef.of("bigserial", DisplayDataType.number));
        COL_TYPE_DEFS.add(ColumnTypeDef.of("bit", DisplayDataType.number));
        COL_TYPE_DEFS.add(ColumnTypeDef.of("varbit", DisplayDataType.number));

        COL_TYPE_DEFS.add(ColumnTypeDef.of("bool", DisplayDataType.text));
        COL_TYPE_DEFS.add(ColumnTypeDef.of("box", DisplayDataType.text));
        COL_TYPE_DEFS.add(ColumnTypeDef.of("bytea", DisplayDataType.text));


        COL_TYPE_DEFS.add(ColumnTypeDef.of("char", DisplayDataType.text));
        COL_TYPE_DEFS.add(ColumnTypeDef.of("varchar", DisplayDataType.text));
        COL_TYPE_DEFS.add(ColumnTypeDef.of("text", DisplayDataType.text));

        COL_TYPE_DEFS.add(ColumnTypeDef.of("cidr", DisplayDataType.text));
        COL_TYPE_DEFS.add(ColumnTypeDef.of("circle", DisplayDataType.text));
        // date is the only entry shown as a date; timestamp and interval are shown as text.
        COL_TYPE_DEFS.add(ColumnTypeDef.of("date", DisplayDataType.date));
        COL_TYPE_DEFS.add(ColumnTypeDef.of("interval", DisplayDataType.text));
        COL_TYPE_DEFS.add(ColumnTypeDef.of("timestamp", DisplayDataType.text));


        COL_TYPE_DEFS.add(ColumnTypeDef.of("float8", DisplayDataType.number));
        COL_TYPE_DEFS.add(ColumnTypeDef.of("decimal", DisplayDataType.number));
        COL_TYPE_DEFS.add(ColumnTypeDef.of("real", DisplayDataType.number));

        COL_TYPE_DEFS.add(ColumnTypeDef.of("inet", DisplayDataType.text));
        COL_TYPE_DEFS.add(ColumnTypeDef.of("json", DisplayDataType.json));
        COL_TYPE_DEFS.add(ColumnTypeDef.of("jsonb", DisplayDataType.json));
        COL_TYPE_DEFS.add(ColumnTypeDef.of("line", DisplayDataType.text));
        COL_TYPE_DEFS.add(ColumnTypeDef.of("lseg", DisplayDataType.text));
        COL_TYPE_DEFS.add(ColumnTypeDef.of("macaddr", DisplayDataType.text));
        COL_TYPE_DEFS.add(ColumnTypeDef.of("macaddr8", DisplayDataType.text));

        COL_TYPE_DEFS.add(ColumnTypeDef.of("money", DisplayDataType.text));
        COL_TYPE_DEFS.add(ColumnTypeDef.of("path", DisplayDataType.text));
        COL_TYPE_DEFS.add(ColumnTypeDef.of("pg_lsn", DisplayDataType.text));
        COL_TYPE_DEFS.add(ColumnTypeDef.of("pg_snapshot", DisplayDataType.text));
        COL_TYPE_DEFS.add(ColumnTypeDef.of("point", DisplayDataType.text));
        COL_TYPE_DEFS.add(ColumnTypeDef.of("polygon", DisplayDataType.text));

        COL_TYPE_DEFS.add(ColumnTypeDef.of("tsquery", DisplayDataType.text));
        COL_TYPE_DEFS.add(ColumnTypeDef.of("tsvector", DisplayDataType.text));
        COL_TYPE_DEFS.add(ColumnTypeDef.of("txid_snapshot", DisplayDataType.text));
        COL_TYPE_DEFS.add(ColumnTypeDef.of("uuid", DisplayDataType.text));
        COL_TYPE_DEFS.add(ColumnTypeDef.of("xml", DisplayDataType.text));

        // Builds the type-name lookup used by wrapValue.
        for (ColumnTypeDef colTypeDef : COL_TYPE_DEFS) {
            TYPE_MAPPING.put(colTypeDef.getType(), colTypeDef.getDisplayDataType());
        }

        // The text block is split on single spaces into a set and merged with the shared keywords.
        // The trailing backslash suppresses the final newline, so the last word stays "yes" and
        // not "yes" plus a newline. Every word from this text is lower case, so an upper-case name
        // will not match any of them.
        KEY_WORDS = CollectionUtils.mergeSet(Stream.of("""
                        a abort abs absent access according ada admin aggregate alias also always analyse analyze array_agg array_max_cardinality asensitive assert assignment asymmetric atomic attach attribute attributes avg backward base64 begin_frame begin_partition bernoulli bit_length blocked bom c cache called cardinality catalog_name ceil ceiling chain char_length character_length character_set_catalog character_set_name character_set_schema characteristics characters checkpoint class class_origin cluster coalesce cobol collation_catalog collation_name collation_schema collect column_name columns command_function command_function_code comment comments committed concurrently condition_number configuration conflict connection_name constant constraint_catalog constraint_name constraint_schema contains content control conversion convert copy corr cost covar_pop covar_samp csv cume_dist current_catalog current_row current_schema cursor_name database datalink datatype datetime_interval_code datetime_interval_precision db debug defaults defined definer degree delimiter delimiters dense_rank depends derived detach detail dictionary disable discard dispatch dlnewcopy dlpreviouscopy dlurlcomplete dlurlcompleteonly dlurlcompletewrite dlurlpath dlurlpathonly dlurlpathwrite dlurlscheme dlurlserver dlvalue document dump dynamic_function dynamic_function_code element elsif empty enable encoding encrypted end_frame end_partition endexec enforced enum errcode error event every exclude excluding exclusive exp explain expression extension extract family file filter final first_value flag floor following force foreach fortran forward frame_row freeze fs functions fusion g generated granted greatest groups handler header hex hierarchy hint id ignore ilike immediately immutable implementation implicit import include including increment indent index indexes info inherit inherits inline insensitive instance instantiable instead integrity intersection invoker isnull k key_member key_type label lag last_value lead leakproof least length library like_regex link listen ln load location lock locked log logged lower m mapping matched materialized max max_cardinality maxvalue member merge message message_length message_octet_length message_text min minvalue mod mode more move multiset mumps name namespace nfc nfd nfkc nfkd nil normalize normalized nothing notice notify notnull nowait nth_value ntile nullable nullif nulls number occurrences_regex octet_length octets off offset oids operator options ordering others over overlay overriding owned owner p parallel parameter_mode parameter_name parameter_ordinal_position parameter_specific_catalog parameter_specific_name parameter_specific_schema parser partition pascal passing passthrough password percent percent_rank percentile_cont percentile_disc perform period permission pg_context pg_datatype_name pg_exception_context pg_exception_detail pg_exception_hint placing plans pli policy portion position position_regex power precedes preceding prepared print_strict_params procedural procedures program publication query quote raise range rank reassign recheck recovery refresh regr_avgx regr_avgy regr_count regr_intercept regr_r2 regr_slope regr_sxx regr_sxy regr_syy reindex rename repeatable replace replica requiring reset respect restart restore result_oid returned_cardinality returned_length returned_octet_length returned_sqlstate returning reverse routine_catalog routine_name routine_schema routines row_count row_number rowtype rule scale schema_name schemas scope scope_catalog scope_name scope_schema security selective self sensitive sequence sequences serializable server server_name setof share show simple skip slice snapshot source specific_name sqlcode sqlerror sqrt stable stacked standalone statement statistics stddev_pop stddev_samp stdin stdout storage strict strip structure style subclass_origin submultiset subscription substring substring_regex succeeds sum symmetric sysid system system_time t table_name tables tablesample tablespace temp template ties token top_level_count transaction_active transactions_committed transactions_rolled_back transform transforms translate translate_regex trigger_catalog trigger_name trigger_schema trim trim_array truncate trusted type types uescape unbounded uncommitted unencrypted unlink unlisten unlogged unnamed untyped upper uri use_column use_variable user_defined_type_catalog user_defined_type_code user_defined_type_name user_defined_type_schema vacuum valid validate validator value_of var_pop var_samp varbinary variable_conflict variadic verbose version versioning views volatile warning whitespace width_bucket window within wrapper xmlagg xmlattributes xmlbinary xmlcast xmlcomment xmlconcat xmldeclaration xmldocument xmlelement xmlexists xmlforest xmliterate xmlnamespaces xmlparse xmlpi xmlquery xmlroot xmlschema xmlserialize xmltable xmltext xmlvalidate yes\
                        """.split(" ")).collect(Collectors.toSet()),
                CommonJdbcConstant.COMMON_KEY_WORDS);

        // Schemas treated as system ones; the set is unmodifiable.
        SYSTEM_DATABASE_NAME = Set.of("information_schema", "pg_catalog", "pg_toast");
    }


    /**
     * Null becomes the bare word null. A type mapped to number is written unquoted, e.g. ("int",
     * 42) gives 42. Any other type, including a name missing from TYPE_MAPPING such as "integer",
     * is quoted, so ("integer", 42) gives '42'. The type name must match a COL_TYPE_DEFS entry
     * exactly.
     */
    public static String wrapValue(String type, Object value) {
        if (value == null) {
            return "null";
        }
        DisplayDataType displayDataType = TYPE_MAPPING.get(type);
        if (displayDataType == DisplayDataType.number) {
            return value.toString();
        }
        // double embedded single quotes so the value stays one SQL literal
        return wrapString(value.toString().replace("'", "''"));
    }

    /**
     * Null or blank input comes back unchanged. At most one leading and one trailing quote are
     * removed, each on its own: 'abc' and 'abc both give abc. Doubled inner quotes are left as
     * they are, so 'O''Brien' gives O''Brien. A lone ' becomes the empty string.
     */
    public static String unwrapString(String value) {
        if (StringUtils.isBlank(value)) {
            return value;
        }
        String result = value;
        if (result.startsWith("'")) {
            result = result.substring(1);
        }
        if (result.endsWith("'")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }
}

/*
 * Builds editor language settings and formats SQL text for PostgreSQL connections.
 * getLanguageConfig fills a table cache keyed by schema name, first from the session's first
 * schema and then from every database the executor lists, and gives the auto-completion settings a
 * snapshot of that cache. formatParagraph splits the text on semicolons and runs each SQL
 * paragraph through the shared SQL formatter with the caller's options. Comment paragraphs are
 * written out by a separate comment formatter.
 */
package com.dallator.baize.plugins.postgresql;

import com.excellentpm.baize.common.util.CollectionUtils;
import com.excellentpm.baize.core.entity.Database;
import com.excellentpm.baize.core.entity.Table;
import com.excellentpm.baize.core.jdbc.SqlResult;
import com.excellentpm.baize.core.plugin.ConnectionSession;
import com.excellentpm.baize.core.plugin.language.LanguageConfig;
import com.excellentpm.baize.core.plugin.language.LanguageHandler;
import com.excellentpm.baize.core.plugin.language.SchemaAutoCompletion;
import com.excellentpm.baize.core.sql.FormatOption;
import com.excellentpm.baize.core.sql.Paragraph;
import com.excellentpm.baize.core.sql.ParagraphUtils;
import com.excellentpm.baize.core.sql.SqlFormatOption;
import com.excellentpm.baize.core.sql.SqlUtils;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PostgreSqlLanguageHandler implements LanguageHandler {

    private static final Logger log = LoggerFactory.getLogger(PostgreSqlLanguageHandler.class);
    /**
     * Supplies both the database list and the per-database table lists that feed the cache.
     */
    private final PostgreSqlConnectExecutor postgreSqlConnectExecutor;

    public PostgreSqlLanguageHandler(PostgreSqlConnectExecutor postgreSqlConnectExecutor) {
        this.postgreSqlConnectExecutor = postgreSqlConnectExecutor;

    }

    /**
     * Entries expire 30 minutes after they are written, so table lists for a schema are fetched
     * again only after that window. The cache belongs to this handler instance and is shared by
     * every getLanguageConfig call.
     */
    private final Cache<String, List<Table>> cachedTableSchemas = CacheBuilder.newBuilder()
        .expireAfterWrite(30, TimeUnit.MINUTES)
        .build();

    @Override
    public LanguageConfig getLanguageConfig(ConnectionSession session) {
        LanguageConfig languageConfig = new LanguageConfig();
        languageConfig.setDialect("PostgreSQL");
        SchemaAutoCompletion schemaAutoCompletion = new SchemaAutoCompletion();
        List<String> schemas = session.getSchemas();
        // The session's first schema becomes the default schema, and its tables are fetched and
        // overwritten on every call, so that entry stays current even inside the expiry window.
        if (CollectionUtils.isNotEmpty(schemas)) {
            schemaAutoCompletion.setDefaultSchema(schemas.get(0));
            List<Table> tables = postgreSqlConnectExecutor.listTableByDatabase(new Database(schemas.get(0)));
            cachedTableSchemas.put(schemas.get(0), tables);
        }
        for (Database database : postgreSqlConnectExecutor.listDatabase()) {
            // The key here is the database's toString, while the default-schema entry above is
            // keyed by the raw schema string, so the presence check skips a second fetch only when
            // the two strings are equal.
            String schemaName = database.toString();
            if (cachedTableSchemas.getIfPresent(schemaName) == null) {
                List<Table> tables = postgreSqlConnectExecutor.listTableByDatabase(database);
                cachedTableSchemas.put(schemaName, tables);
            }
        }
        // Copying into a HashMap fixes the entries at this moment, so later expiry or puts on the
        // cache do not change the returned config.
        schemaAutoCompletion.setSchemas(new HashMap<>(cachedTableSchemas.asMap()));
        languageConfig.setSchemaAutoCompletion(schemaAutoCompletion);
        return languageConfig;
    }

    @Override
    public SqlResult formatParagraph(ConnectionSession session, String content, FormatOption formatOption) {
        SqlFormatOption option = new SqlFormatOption();
        option.setDialect("PostgreSQL");
        option.setLinesBetweenQueries(formatOption.getLinesBetween());
        option.setLineSeparator(formatOption.getLineSeparator());
        option.setTabIndent(formatOption.getTabIndent());
        StringBuilder contentBuilder = new StringBuilder();
        List<Paragraph> paragraphs = ParagraphUtils.parseAndSplitContent(content, ';');
        for (Paragraph paragraph : paragraphs) {
            if (paragraph.getType() == Paragraph.ParagraphType.Sql) {
                String formattedSql = paragraph.getContent();
                // If formatting throws, the error is logged and the paragraph's unformatted text
                // is used instead.
                try {
                    formattedSql = SqlUtils.formatSql(paragraph.getContent(), option);
                }catch (Exception e) {
                    log.error("", e);
                }
                // With inline folding, the formatted SQL is passed through the inline formatter
                // before it is appended.
                if (formatOption.getFoldType() == FormatOption.FoldType.inline) {
                    contentBuilder.append(ParagraphUtils.formatInLineContent(formattedSql, formatOption));
                } else {
                    contentBuilder.append(formattedSql);
                }
                // Each SQL paragraph is followed by getLinesBetween line separators, so a value of
                // 2 appends two separators and 0 appends none. Comment paragraphs get no extra
                // separators here.
                for (int i=0;i<formatOption.getLinesBetween();i++) {
                    contentBuilder.append(formatOption.getLineSeparator());
                }
            } else {
                contentBuilder.append(ParagraphUtils.formatCommentParagraph(paragraph, formatOption));
            }
        }
        return SqlResult.builder().sql(contentBuilder.toString()).build();
    }
}

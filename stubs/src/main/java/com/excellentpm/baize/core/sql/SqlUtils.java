// Stand-in for the client's core: formats SQL through the sql-formatter library.
package com.excellentpm.baize.core.sql;

import com.github.vertical_blank.sqlformatter.SqlFormatter;
import com.github.vertical_blank.sqlformatter.core.FormatConfig;

public final class SqlUtils {
    private SqlUtils() {
    }

    public static String formatSql(String sql, SqlFormatOption option) {
        FormatConfig.FormatConfigBuilder config = FormatConfig.builder().linesBetweenQueries(option.getLinesBetweenQueries());
        if (option.getTabIndent() != null) {
            config.indent(" ".repeat(option.getTabIndent()));
        }
        String formatted = SqlFormatter.of(option.getDialect().toLowerCase()).format(sql, config.build());
        return option.getLineSeparator() == null ? formatted : formatted.replace("\n", option.getLineSeparator());
    }
}

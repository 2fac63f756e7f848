// Stand-in for the client's core: SQL keywords that every dialect shares.
package com.excellentpm.baize.core.jdbc;

import java.util.Set;

public final class CommonJdbcConstant {
    public static final Set<String> COMMON_KEY_WORDS = Set.of("select", "from", "where", "insert", "into", "values",
            "update", "set", "delete", "create", "alter", "drop", "table", "view", "index", "and", "or", "not", "null",
            "join", "left", "right", "inner", "on", "group", "by", "order", "having", "limit", "as", "distinct");

    private CommonJdbcConstant() {
    }
}

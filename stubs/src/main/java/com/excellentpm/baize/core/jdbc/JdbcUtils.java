// Stand-in for the client's core: runs SQL and reads results as rows.
package com.excellentpm.baize.core.jdbc;

import com.alibaba.fastjson.JSONObject;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

public final class JdbcUtils {
    private JdbcUtils() {
    }

    public static List<Map<String, Object>> execute(Connection connection, String sql) throws SQLException {
        try (Statement statement = connection.createStatement(); ResultSet resultSet = statement.executeQuery(sql)) {
            return parseResultSet(resultSet);
        }
    }

    /**
     * One map a row, keyed by column label and looked up without regard to case.
     */
    public static List<Map<String, Object>> parseResultSet(ResultSet resultSet) throws SQLException {
        List<Map<String, Object>> rows = new ArrayList<>();
        ResultSetMetaData metaData = resultSet.getMetaData();
        while (resultSet.next()) {
            Map<String, Object> row = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (int i = 1; i <= metaData.getColumnCount(); i++) {
                row.put(metaData.getColumnLabel(i), resultSet.getObject(i));
            }
            rows.add(row);
        }
        return rows;
    }

    /**
     * True when both hold the same values outside the ignored keys; a missing key counts as null.
     */
    public static boolean equals(JSONObject first, JSONObject second, String... ignoredKeys) {
        if (first == null || second == null) {
            return first == second;
        }
        Set<String> keys = new HashSet<>(first.keySet());
        keys.addAll(second.keySet());
        keys.removeAll(Arrays.asList(ignoredKeys));
        return keys.stream().allMatch(key -> Objects.equals(first.get(key), second.get(key)));
    }
}

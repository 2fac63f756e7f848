// Stand-in for the client's core: makes and reads catalog node ids.
package com.excellentpm.baize.core.config4ui;

import com.excellentpm.baize.core.entity.DataSource;
import com.excellentpm.baize.core.entity.TableType;

import java.util.ArrayList;
import java.util.List;

public final class NodeIdUtil {
    private NodeIdUtil() {
    }

    public static String generateDatabasePath(DataSource dataSource, String schema) {
        return new NodePath(String.valueOf(dataSource.getId()), NodePath.DATABASE, List.of(schema), null).toString();
    }

    public static String generatePath(DataSource dataSource, TableType type, String name, List<String> schemas) {
        List<String> paths = schemas == null ? new ArrayList<>() : schemas;
        return new NodePath(String.valueOf(dataSource.getId()), type.name(), paths, name).toString();
    }

    public static NodePath parseId(String id) {
        return NodePath.fromString(id);
    }

    public static String parseSchemasFromTablePath(NodePath path) {
        return String.join(".", path.getPaths());
    }

    public static String parseTableNameFromTablePath(NodePath path) {
        return path.getName();
    }
}

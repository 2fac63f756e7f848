// Stand-in for the client's core: makes the catalog tree's nodes.
package com.excellentpm.baize.core.jdbc;

import com.excellentpm.baize.core.config4ui.CatalogNode;
import com.excellentpm.baize.core.config4ui.NodeIdUtil;
import com.excellentpm.baize.core.entity.DataSource;
import com.excellentpm.baize.core.entity.Database;
import com.excellentpm.baize.core.entity.Table;

import java.util.List;
import java.util.stream.Collectors;

public final class RDSCatalogFactory {
    private RDSCatalogFactory() {
    }

    public static List<CatalogNode> createDatabases(List<Database> databases) {
        return databases.stream().map(db -> new CatalogNode(db.getId(), db.getName(), "database")).collect(Collectors.toList());
    }

    public static CatalogNode createDatabase(DataSource dataSource, Database database) {
        return new CatalogNode(NodeIdUtil.generateDatabasePath(dataSource, database.getName()), database.getName(), "database");
    }

    public static CatalogNode createTables(CatalogNode parent) {
        return new CatalogNode(parent.getId() + "#tables", "Tables", "tables");
    }

    public static CatalogNode createViews(CatalogNode parent) {
        return new CatalogNode(parent.getId() + "#views", "Views", "views");
    }

    public static CatalogNode createTable(DataSource dataSource, Table table) {
        return new CatalogNode(table.getId(), table.getName(), "table");
    }

    public static CatalogNode createView(DataSource dataSource, Table view) {
        return new CatalogNode(view.getId(), view.getName(), "view");
    }
}

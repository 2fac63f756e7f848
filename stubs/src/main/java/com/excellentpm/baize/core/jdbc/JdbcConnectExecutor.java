// Stand-in for the client's core: what the host calls on a JDBC source's executor.
package com.excellentpm.baize.core.jdbc;

import com.excellentpm.baize.core.config4ui.CatalogNode;
import com.excellentpm.baize.core.entity.ConnectResult;
import com.excellentpm.baize.core.entity.ConnectorConf;
import com.excellentpm.baize.core.entity.Database;
import com.excellentpm.baize.core.entity.Table;
import com.excellentpm.baize.core.interaction.ActionManager;
import com.excellentpm.baize.core.plugin.ConnectionPool;
import com.excellentpm.baize.core.plugin.RDSConnectExecutor;
import com.excellentpm.baize.core.plugin.language.LanguageHandler;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public abstract class JdbcConnectExecutor extends RDSConnectExecutor {
    private ConnectionPool connectionPool;

    public abstract ConnectResult connect();

    public abstract boolean testConnection(ConnectorConf connectionConf) throws ConnectionException;

    public abstract List<Table> listTableByDatabase(CatalogNode catalogNode);

    public abstract Table getTable(String tableCatalogNodeId);

    public abstract List<CatalogNode> getSchemaCatalog(CatalogNode parent);

    public abstract void assembleDatabaseSize(List<Database> databases);

    public abstract SqlHandler getSqlHandler();

    public abstract RDSDefinitionBuilder getDefinitionBuilder();

    public abstract LanguageHandler getLanguageHandler();

    public abstract ActionManager actionManager();
}

// Stand-in for the client's core: the data source's detail view.
package com.excellentpm.baize.core.interaction.ui;

import com.alibaba.fastjson.JSONObject;
import com.excellentpm.baize.core.config4ui.CatalogNode;
import com.excellentpm.baize.core.entity.Database;
import com.excellentpm.baize.core.interaction.ui.dto.SqlGenerateResult;
import com.excellentpm.baize.core.jdbc.ConnectionException;
import com.excellentpm.baize.core.plugin.RDSConnectExecutor;

import java.util.List;

import lombok.Getter;

@Getter
public abstract class DatasourceDetailActionComponent {
    private final RDSConnectExecutor connectExecutor;

    protected DatasourceDetailActionComponent(RDSConnectExecutor connectExecutor) {
        this.connectExecutor = connectExecutor;
    }

    /**
     * The data source's databases, as the executor lists them under a "datasource" node.
     */
    public List<Database> listDatabases(JSONObject data) {
        CatalogNode dataSourceNode = new CatalogNode();
        dataSourceNode.setType("datasource");
        return connectExecutor.listSchemas(dataSourceNode);
    }

    public abstract SqlGenerateResult deleteDatabases(JSONObject data) throws ConnectionException;
}

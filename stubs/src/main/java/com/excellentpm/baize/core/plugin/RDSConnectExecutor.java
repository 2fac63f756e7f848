// Stand-in for the client's core: the executor of a relational source.
package com.excellentpm.baize.core.plugin;

import com.excellentpm.baize.core.config4ui.CatalogNode;
import com.excellentpm.baize.core.entity.Database;

import java.util.List;

public abstract class RDSConnectExecutor {

    public abstract List<Database> listSchemas(CatalogNode catalogNode);
}

// Stand-in for the client's core: what a JDBC source plug-in gives the host.
package com.excellentpm.baize.core.jdbc;

import com.excellentpm.baize.core.entity.ConnectorConfDescriber;
import com.excellentpm.baize.core.entity.DataSource;
import com.excellentpm.baize.core.entity.SourceType;
import com.excellentpm.baize.core.plugin.PromptDoc;

public abstract class JdbcDataSourcePlugin<E extends JdbcConnectExecutor, C extends CommonJdbcConnectorConf> {

    public abstract SourceType sourceType();

    public abstract PromptDoc getPromptDoc();

    public abstract ClassLoader getClassLoader();

    public abstract E getConnectExecutor(DataSource dataSource, C conf);

    public abstract ConnectorConfDescriber<C> getConnectorConfDescriber();
}

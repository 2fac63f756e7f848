// Stand-in for the client's core: builds the table and database editor forms.
package com.excellentpm.baize.core.jdbc;

public interface RDSDefinitionBuilder {

    TableDefinitionComponent tableDefinitionComponent();

    TableDefinition buildTableDefinition(String tableNodeId);

    DatabaseDefinitionComponent databaseDefinitionComponent();

    DatabaseDefinition buildDatabaseDefinition(String databaseNodeId);
}

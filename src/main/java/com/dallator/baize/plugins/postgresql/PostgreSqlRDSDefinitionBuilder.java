/*
 * Describes the UI forms for editing PostgreSQL tables and databases, and turns a table read
 * through the executor into editable definitions. The table form is built from column components,
 * index components, option components and per-type extra components. The option dropdown lists
 * tablespace names queried once in the constructor. buildTableDefinition fetches a table by node
 * id and copies its fields into key/value definitions that use the same keys as the form
 * components, such as "type", "isKey" and "indexType". buildDatabaseDefinition looks a database up
 * by the last segment of its node path.
 */
package com.dallator.baize.plugins.postgresql;

import com.alibaba.fastjson.JSONObject;
import com.excellentpm.baize.common.util.CollectionUtils;
import com.excellentpm.baize.core.config4ui.Component;
import com.excellentpm.baize.core.config4ui.ComponentBuilder;
import com.excellentpm.baize.core.config4ui.ComponentType;
import com.excellentpm.baize.core.config4ui.DropDownComponent;
import com.excellentpm.baize.core.config4ui.InputType;
import com.excellentpm.baize.core.config4ui.NodePath;
import com.excellentpm.baize.core.entity.ColumnTypeDef;
import com.excellentpm.baize.core.entity.Database;
import com.excellentpm.baize.core.entity.IndexField;
import com.excellentpm.baize.core.entity.OptionSpec;
import com.excellentpm.baize.core.entity.Table;
import com.excellentpm.baize.core.jdbc.ColumnDefinition;
import com.excellentpm.baize.core.jdbc.DatabaseDefinition;
import com.excellentpm.baize.core.jdbc.DatabaseDefinitionComponent;
import com.excellentpm.baize.core.jdbc.IndexDefinition;
import com.excellentpm.baize.core.jdbc.RDSDefinitionBuilder;
import com.excellentpm.baize.core.jdbc.TableDefinition;
import com.excellentpm.baize.core.jdbc.TableDefinitionComponent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class PostgreSqlRDSDefinitionBuilder implements RDSDefinitionBuilder {

    private final List<String> collationList;
    private final PostgreSqlConnectExecutor postgreSqlConnectExecutor;
    private List<String> supportEngineType;
    /**
     * Tablespace names are read once at construction, so tablespaces created later do not appear
     * in this builder's TableSpace dropdown.
     */
    private final List<String> tableSpace;

    public PostgreSqlRDSDefinitionBuilder(List<String> collationList,
                                          PostgreSqlConnectExecutor postgreSqlConnectExecutor,
                                          List<String> supportEngineType) {
        this.collationList = collationList;
        this.postgreSqlConnectExecutor = postgreSqlConnectExecutor;
        this.supportEngineType = supportEngineType;
        // The constructor runs a query through the executor, so the executor must be able to reach
        // the database when this builder is created.
        this.tableSpace = postgreSqlConnectExecutor.queryTableSpace();
    }

    /**
     * Column rows appear in this order: name, type, length, decimals, not-null, key, default
     * value, comment. Their field keys are the same keys that parseColumnsFromTable writes into
     * each ColumnDefinition.
     */
    private TableDefinitionComponent createTableDefinition() {
        TableDefinitionComponent tableDefinitionComponent = new TableDefinitionComponent();
        List<Component> componentList = new ArrayList<>();

        componentList.add(ComponentBuilder.buildInputComponent(InputType.String, "Name", "name",
            "", "",
            "", null, 150));

        // Builds one type item per COL_TYPE_DEFS entry, and each item uses the type name as both
        // its value and its label.
        List<DropDownComponent.Item> items = PostgresSqlConstant.COL_TYPE_DEFS.stream().map((colDef) -> {
            DropDownComponent.Item item = new DropDownComponent.Item(colDef.getType());
            item.setLabel(colDef.getType());
            return item;
        }).collect(Collectors.toList());

        DropDownComponent types = ComponentBuilder.buildDropDownComponent("Type",
            "type", "", "", "", null, items);
        types.setEnableCustom(true);
        types.setWidth(100);
        componentList.add(types);
        componentList.add(ComponentBuilder.buildInputComponent(InputType.Number, "Length", "length",
            "", "", "", null, 80));
        componentList.add(ComponentBuilder.buildInputComponent(InputType.Number, "Decimals", "decimals",
            "", "","", null, 80));

        Component notNullCheckBox = ComponentBuilder.buildCheckBoxComponent("Not Null", "notNull",
            "", "false", "", null, null, false);
        notNullCheckBox.setWidth(60);
        componentList.add(notNullCheckBox);

        componentList.add(ComponentBuilder.buildComponent(ComponentType.KEY, "IsKey",
            "isKey", 40, false,false));

        List<DropDownComponent.Item> defaultValues = new ArrayList<>();
        // Default-value suggestions are fixed SQL expressions. Custom entry is also enabled on
        // this dropdown, as it is for the type dropdown.
        defaultValues.add(new DropDownComponent.Item("NULL::character varying"));
        defaultValues.add(new DropDownComponent.Item("Null"));
        defaultValues.add(new DropDownComponent.Item("NOW()"));
        defaultValues.add(new DropDownComponent.Item("CURRENT_TIMESTAMP"));
        defaultValues.add(new DropDownComponent.Item("uuid_generate_v4()"));
        defaultValues.add(new DropDownComponent.Item("DATE()"));
        DropDownComponent dv = ComponentBuilder.buildDropDownComponent("Default Value", "defaultValue", "",
            "", "",null, null, defaultValues);
        dv.setEnableCustom(true);

        dv.setWidth(100);
        componentList.add(dv);

        componentList.add(ComponentBuilder.buildInputComponent(InputType.String, "Comment","comment",
            "", "","", null, 200));

        tableDefinitionComponent.setColumnDef(componentList);
        // Index, option and per-type parts are built by the helpers below and attached to the same
        // table component.
        tableDefinitionComponent.setIndexDef(createIndexDef());
        tableDefinitionComponent.setOptionsDef(createOptionsDef());
        tableDefinitionComponent.setColumnAdditionByType(createColumnAdditionByType());

        return tableDefinitionComponent;
    }

    private Component getStorageDropdownComponent() {
        String[] storageArr = {"PLAIN", "EXTERNAL", "EXTENDED", "MAIN", "DEFAULT"};
        // The storage names are de-duplicated and sorted alphabetically, which gives DEFAULT,
        // EXTENDED, EXTERNAL, MAIN, PLAIN.
        List<DropDownComponent.Item> storages = Arrays.asList(storageArr)
            .stream().distinct().sorted().map(DropDownComponent.Item::new).collect(Collectors.toList());
        return ComponentBuilder.buildDropDownComponent("Storage", "storage", "",
            "", "", "", null, storages);
    }

    private Map<String, List<Component>> createColumnAdditionByType() {
        Map<String, List<Component>> typeAdd = new HashMap<>();
        List<Component> otherSpec = new ArrayList<>();
        // The map has a single key: every COL_TYPE_DEFS type joined with commas. For types a and b
        // the key is "a,b", so one storage dropdown is attached to all listed types at once.
        String otherTypes = PostgresSqlConstant.COL_TYPE_DEFS.stream().map(ColumnTypeDef::getType).collect(Collectors.joining(","));
        otherSpec.add(getStorageDropdownComponent());
        typeAdd.put(otherTypes, otherSpec);
        return typeAdd;
    }

    /**
     * The returned list holds one component, the TableSpace dropdown, whose items come from the
     * names queried at construction.
     */
    private List<Component> createOptionsDef() {
        List<Component> options = new ArrayList<>();
        List<DropDownComponent.Item> engineType = new ArrayList<>();
        for (String engine : supportEngineType) {
            engineType.add(new DropDownComponent.Item(engine));
        }
        options.add(ComponentBuilder.buildDropDownComponent("TableSpace",
            "tableSpace", "", "", "", null,
            tableSpace.stream().map(DropDownComponent.Item::new).collect(Collectors.toList())));

        return options;
    }

    private List<DropDownComponent.Item> getCollationDropdownItem() {
        // Collation names are de-duplicated and sorted alphabetically before they become dropdown
        // items.
        return collationList
            .stream().distinct().sorted().map(DropDownComponent.Item::new).collect(Collectors.toList());
    }

    /**
     * Index rows are name, fields, index type (NORMAL or UNIQUE), index method (BTREE or HASH) and
     * comment. These keys match those written by parseIndexesFromTable.
     */
    private List<Component> createIndexDef() {
        List<Component> indexComponents = new ArrayList<>();
        indexComponents.add(ComponentBuilder.buildInputComponent(InputType.String, "Name",
            "name", "",  "", "", null, 150));
        indexComponents.add(ComponentBuilder.buildComponent(ComponentType.FIELDS,
            "Fields", "fields", 150, false, true));
        List<DropDownComponent.Item> typeItems = new ArrayList<>();
        typeItems.add(new DropDownComponent.Item("NORMAL"));
        typeItems.add(new DropDownComponent.Item("UNIQUE"));
        DropDownComponent indexType = ComponentBuilder.buildDropDownComponent("Index Type",
            "indexType", "", "", "", null, null, typeItems);
        indexType.setWidth(100);
        indexComponents.add(indexType);

        List<DropDownComponent.Item> indexMethods = new ArrayList<>();
        indexMethods.add(new DropDownComponent.Item("BTREE"));
        indexMethods.add(new DropDownComponent.Item("HASH"));
        DropDownComponent indexMethod = ComponentBuilder.buildDropDownComponent("Index Method",
            "indexMethod", "", "", "", null, null, indexMethods);
        indexMethod.setWidth(100);
        indexComponents.add(indexMethod);

        indexComponents.add(ComponentBuilder.buildInputComponent(InputType.String, "Comment", "comment", "",
            "", "", null, 200));
        return indexComponents;
    }

    @Override
    public TableDefinitionComponent tableDefinitionComponent() {
        return createTableDefinition();
    }

    @Override
    public TableDefinition buildTableDefinition(String tableNodeId) {
        // The executor resolves the node id to a full table. Options, indexes and columns are then
        // converted by the parse helpers below.
        Table table = postgreSqlConnectExecutor.getTable(tableNodeId);
        TableDefinition tableDefinition = new TableDefinition();
        tableDefinition.setName(table.getName());
        tableDefinition.setSchemas(table.getSchemas());
        tableDefinition.setType(table.getType());
        tableDefinition.setComment(table.getComment());
        tableDefinition.setOptions(parseOptionsFromTable(table));
        tableDefinition.setIndexes(parseIndexesFromTable(table));
        tableDefinition.setColumns(parseColumnsFromTable(table));
        return tableDefinition;
    }

    @Override
    public DatabaseDefinitionComponent databaseDefinitionComponent() {
        DatabaseDefinitionComponent component = new DatabaseDefinitionComponent();
        // The database form declares no option components, so it gets an empty options list.
        component.setOptionsDef(Arrays.asList());
        return component;
    }

    @Override
    public DatabaseDefinition buildDatabaseDefinition(String databaseNodeId) {
        NodePath path = NodePath.fromString(databaseNodeId);
        // The database name is the last path segment. For example, segments ["a", "b"] give "b".
        String name = path.getPaths().get(path.getPaths().size() - 1);
        // All databases are listed and the first one whose name is exactly equal, case-sensitive,
        // is used. If none matches, the method returns null.
        Database database = postgreSqlConnectExecutor.listDatabase().stream().filter(db -> db.getName().equals(name))
            .findFirst()
            .orElse(null);
        if (database == null) {
            return null;
        }
        return new DatabaseDefinition(database);
    }

    private List<ColumnDefinition> parseColumnsFromTable(Table table) {
        // A null or empty column list yields an empty list, not null.
        if (CollectionUtils.isEmpty(table.getColumns())) {
            return CollectionUtils.emptyList();
        }
        return table.getColumns().stream().map(column -> {
            ColumnDefinition colDef = new ColumnDefinition();
            colDef.setName(column.getName());
            colDef.put("type", column.getType());
            colDef.put("length", column.getLength());
            colDef.put("decimals", column.getDecimals());
            colDef.put("notNull", column.getNotNull());
            colDef.put("defaultValue", column.getDefaultValue());
            colDef.put("comment", column.getComment());
            // The primary-key flag is stored under "isKey" to match the KEY component of the
            // column form.
            colDef.put("isKey", column.getIsPrimaryKey());
            JSONObject options = new JSONObject();
            // Column options are flattened into one JSON object mapping name to value, and a
            // repeated name keeps the last value. A column without options still gets an empty
            // "options" object.
            if (CollectionUtils.isNotEmpty(column.getOptions())) {
                for (OptionSpec option : column.getOptions()) {
                    options.put(option.getName(), option.getValue());
                }
            }
            colDef.put("options", options);
            return colDef;
        }).collect(Collectors.toList());
    }

    private List<IndexDefinition> parseIndexesFromTable(Table table) {
        if(CollectionUtils.isEmpty(table.getIndexes())) {
            return CollectionUtils.emptyList();
        }
        return table.getIndexes().stream().map(index -> {
            IndexDefinition indexDef = new IndexDefinition();
            indexDef.setName(index.getName());
            List<IndexField> fields = index.getFields();
            // "fields" is written only when the index has fields. Otherwise the key is absent,
            // while the other keys are written even when their values are null.
            if (CollectionUtils.isNotEmpty(fields)) {
                indexDef.put("fields", fields);
            }
            indexDef.put("indexType", index.getIndexType());
            indexDef.put("indexMethod", index.getIndexMethod());
            indexDef.put("comment", index.getComment());
            return indexDef;
        }).collect(Collectors.toList());
    }

    private JSONObject parseOptionsFromTable(Table table) {
        JSONObject optionsMap = new JSONObject();
        // There is no empty or null check here, so getOptions must return a list; when option
        // names repeat, the last value wins.
        List<OptionSpec> options = table.getOptions();
        for (OptionSpec option : options) {
            optionsMap.put(option.getName(), option.getValue());
        }
        return optionsMap;
    }
}

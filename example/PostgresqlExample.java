/*
 * Drives the plug-in from the command line the way a host would, in one fixed sequence. It reads
 * the icon resource, then fills the template form from name=value arguments and reads it back into
 * a PostgreSqlConf. From that conf it builds an executor, tests the connection, connects, and
 * prints each schema with its folders and their children. An optional SQL statement then runs on a
 * session connection. A ConnectionException at any of these steps ends the process with exit
 * status 1.
 */
import com.dallator.baize.plugins.postgresql.PostgreSqlConf;
import com.dallator.baize.plugins.postgresql.PostgreSqlConnectExecutor;
import com.dallator.baize.plugins.postgresql.PostgresqlPlugin;
import com.excellentpm.baize.core.config4ui.CatalogNode;
import com.excellentpm.baize.core.config4ui.ComponentVisitor;
import com.excellentpm.baize.core.config4ui.InputComponent;
import com.excellentpm.baize.core.config4ui.MainComponentContainer;
import com.excellentpm.baize.core.entity.ConnectorConfDescriber;
import com.excellentpm.baize.core.entity.DataSource;
import com.excellentpm.baize.core.entity.ExecuteResult;
import com.excellentpm.baize.core.jdbc.ConnectionException;
import com.excellentpm.baize.core.plugin.ConnectionSession;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Plays the host's part: loads the plug-in, fills its connection form, connects, prints the
 * catalog and runs one SQL statement in a session.
 * Arguments are name=value: host, port, user, password and database fill the form (one left out
 * stays blank and takes the form's default); schema and sql run that SQL in a session of the schema.
 */
public class PostgresqlExample {

    public static void main(String[] args) throws IOException {
        PostgresqlPlugin plugin = new PostgresqlPlugin();
        String icon = plugin.sourceType().getIcon();
        // The icon is looked up through the plug-in's own class loader, and a null stream means it
        // was not found. Try-with-resources skips closing a null resource, so the missing case
        // needs no extra guard.
        try (InputStream in = plugin.getClassLoader().getResourceAsStream(icon)) {
            System.out.println("source type: " + plugin.sourceType().getName() + " (" + plugin.sourceType().getLabel()
                    + "), icon " + icon + ": " + (in == null ? "missing" : in.readAllBytes().length + " bytes"));
        }

        ConnectorConfDescriber<PostgreSqlConf> describer = plugin.getConnectorConfDescriber();
        MainComponentContainer form = describer.getTemplateComponent();
        // The split limit of 2 keeps any later '=' inside the value, so sql=SELECT 1=1 maps sql to
        // "SELECT 1=1". An argument with no '=' maps to an empty string. A name given twice makes
        // toMap throw IllegalStateException.
        Map<String, String> typed = Arrays.stream(args).map(arg -> arg.split("=", 2))
                .collect(Collectors.toMap(pair -> pair[0], pair -> pair.length > 1 ? pair[1] : ""));
        new ComponentVisitor(form) {
            @Override
            protected void visit(InputComponent component) {
                // Only these five server fields are overwritten, and every other input keeps its
                // template value.
                if (List.of("host", "port", "user", "password", "database").contains(component.getName())) {
                    component.setValue(typed.getOrDefault(component.getName(), ""));
                }
            }
        }.visit();
        PostgreSqlConf conf = describer.readComponent(form);

        DataSource dataSource = new DataSource();
        dataSource.setId("example");
        dataSource.setName("example");
        PostgreSqlConnectExecutor executor = plugin.getConnectExecutor(dataSource, conf);
        try {
            // connect() must run before getConnectionPool() is used below.
            System.out.println("test connection: " + executor.testConnection(conf));
            // Each node from connect() is a schema. getSchemaCatalog gives that schema's folders
            // with their children already attached, so two nested loops print the whole tree,
            // indented by level.
            for (CatalogNode schema : executor.connect().getCatalogNodes()) {
                System.out.println(schema.getName());
                for (CatalogNode folder : executor.getSchemaCatalog(schema)) {
                    System.out.println("  " + folder.getName());
                    folder.getChildren().forEach(child -> System.out.println("    " + child.getName()));
                }
            }
            if (typed.containsKey("sql")) {
                ConnectionSession session = ConnectionSession.create();
                // Without a schema argument, the statement runs in the public schema.
                session.setSchemas(List.of(typed.getOrDefault("schema", "public")));
                // The same session selects the connection and goes to execute, so unqualified
                // names resolve in the session's schema.
                ExecuteResult result = executor.getConnectionPool().getConnection(session).execute(session, typed.get("sql"));
                printResult(result);
            }
        } catch (ConnectionException e) {
            System.err.println("connection failed: " + e.getMessage());
            System.exit(1);
        }
    }

    /**
     * An error message takes precedence. A result with no column list is printed as an update
     * count. Otherwise the columns are printed as one list of name and type, followed by one line
     * per row.
     */
    private static void printResult(ExecuteResult result) {
        if (result.getErrorMessage() != null) {
            System.out.println("error: " + result.getErrorMessage());
        } else if (result.getColumns() == null) {
            System.out.println("updated: " + result.getUpdateCount());
        } else {
            System.out.println(result.getColumns().stream().map(column -> column.getName() + " " + column.getType()).toList());
            result.getRows().forEach(System.out::println);
        }
    }
}

// Stand-in for the client's core: opens JDBC connections (SSH tunnelling is the host's and not rebuilt: it connects directly).
package com.excellentpm.baize.core.jdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

public final class JdbcConnectionProcessor {
    private JdbcConnectionProcessor() {
    }

    public static Connection createConnection(String url, Properties properties, CommonJdbcConnectorConf conf,
                                              Driver driver) throws SQLException {
        Connection connection = driver.connect(url, properties);
        if (connection == null) {
            throw new SQLException("the driver does not take the url " + url);
        }
        return connection;
    }
}

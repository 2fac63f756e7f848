/*
 * Holds the PostgreSQL-specific connection settings on top of the shared JDBC ones; the describer
 * fills most of them from form components whose names match these field names.
 */
package com.dallator.baize.plugins.postgresql;

import com.excellentpm.baize.core.jdbc.CommonJdbcConnectorConf;
import lombok.Data;

@Data
public class PostgreSqlConf extends CommonJdbcConnectorConf {

    private String database;

    private PostgreSqlOptions options;

    private String stringType;

    private String searchPath;

    private String timeZone;

    private Integer statementTimeout;

    private Integer socketTimeout;

    private Integer connectTimeout;
}

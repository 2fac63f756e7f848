// Stand-in for the client's core: error codes of JDBC sources.
package com.excellentpm.baize.core.jdbc;

public enum JdbcErrorCode {
    CONNECTION_ERROR
}

// Stand-in for the client's core: what every JDBC connection conf holds.
package com.excellentpm.baize.core.jdbc;

import com.excellentpm.baize.core.entity.ConnectorConf;

import java.util.Properties;

import lombok.Data;

@Data
public class CommonJdbcConnectorConf extends ConnectorConf {
    private String host;
    private Integer port;
    private String user;
    private String password;
    private Properties advanced;
    private SslConf sslConf;
    private SshConf sshConf;
}

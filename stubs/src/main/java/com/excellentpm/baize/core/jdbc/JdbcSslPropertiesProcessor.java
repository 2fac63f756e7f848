// Stand-in for the client's core: puts a conf's SSL settings into the driver's properties.
package com.excellentpm.baize.core.jdbc;

import com.excellentpm.baize.common.util.StringUtils;

import java.util.Properties;

public final class JdbcSslPropertiesProcessor {
    private JdbcSslPropertiesProcessor() {
    }

    public static void processPostgresqlSsl(SslConf sslConf, Properties properties) {
        properties.setProperty("ssl", String.valueOf(Boolean.TRUE.equals(sslConf.getUseSsl())));
        if (StringUtils.isNotBlank(sslConf.getMode())) {
            properties.setProperty("sslmode", sslConf.getMode());
        }
    }
}

// Stand-in for the client's core: a connection's SSL settings.
package com.excellentpm.baize.core.jdbc;

import java.io.Serializable;

import lombok.Data;

@Data
public class SslConf implements Serializable {
    private Boolean useSsl;
    private String mode;
}

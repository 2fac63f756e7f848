// Stand-in for the client's core: a connection's SSH tunnel settings (tunnelling itself is the host's and not rebuilt).
package com.excellentpm.baize.core.jdbc;

import java.io.Serializable;

import lombok.Data;

@Data
public class SshConf implements Serializable {
}

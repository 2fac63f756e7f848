// Stand-in for the client's core: an editor session: its schemas and connection properties.
package com.excellentpm.baize.core.plugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import lombok.Data;

@Data
public class ConnectionSession {
    private String id;
    private List<String> schemas = new ArrayList<>();
    private Properties properties = new Properties();

    public static ConnectionSession create() {
        ConnectionSession session = new ConnectionSession();
        session.setId(UUID.randomUUID().toString());
        return session;
    }
}

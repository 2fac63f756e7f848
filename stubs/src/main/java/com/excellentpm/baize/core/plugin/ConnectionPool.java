// Stand-in for the client's core: the connections of one data source: a main one and one a session.
package com.excellentpm.baize.core.plugin;

import com.excellentpm.baize.core.jdbc.JdbcConnection;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConnectionPool {
    private final ConnectionFactory factory;
    private final Map<String, JdbcConnection> sessionConnections = new ConcurrentHashMap<>();
    private JdbcConnection mainConnection;

    public ConnectionPool(ConnectionFactory factory) {
        this.factory = factory;
    }

    public synchronized JdbcConnection getMainConnection() {
        if (mainConnection == null) {
            mainConnection = factory.create(ConnectionSession.create());
        }
        return mainConnection;
    }

    public JdbcConnection getConnection(ConnectionSession session) {
        return sessionConnections.computeIfAbsent(session.getId(), id -> factory.create(session));
    }

    @FunctionalInterface
    public interface ConnectionFactory {
        JdbcConnection create(ConnectionSession session);
    }
}

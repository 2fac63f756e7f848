// Stand-in for the client's core: the current thread's session.
package com.excellentpm.baize.core.plugin;

public final class ConnectionSessionContext {
    private static final ThreadLocal<ConnectionSession> SESSION = ThreadLocal.withInitial(ConnectionSession::create);

    private ConnectionSessionContext() {
    }

    public static ConnectionSession getSession() {
        return SESSION.get();
    }
}

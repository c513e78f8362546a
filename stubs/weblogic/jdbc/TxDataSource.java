/*
 * Stand-in for WebLogic's transactional data source: as a connection enlisted in a transaction is shared by all
 * who take one in it, a connection taken on a thread is shared by that thread's takers until the last one closes
 * it, so that what one of them writes is committed or rolled back by whichever commits or rolls back.
 */
package weblogic.jdbc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

public class TxDataSource implements DataSource {

    private final DataSource dataSource;

    private final ThreadLocal<Connection> shared = new ThreadLocal<Connection>();

    private final ThreadLocal<Integer> takers = new ThreadLocal<Integer>();

    public TxDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * The user and password are ignored in this stub, which gives the thread's shared connection,
     * whereas a DataSource is meant to connect as the given user.
     */
    public Connection getConnection(String user, String password) throws SQLException {
        return getConnection();
    }

    public Connection getConnection() throws SQLException {
        if (shared.get() == null) {
            shared.set(dataSource.getConnection());
            takers.set(0);
        }
        takers.set(takers.get() + 1);
        final Connection connection = shared.get();
        return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class[] { Connection.class },
                new InvocationHandler() {
                    private boolean closed;

                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getName().equals("close")) {
                            if (!closed) {
                                closed = true;
                                release(connection);
                            }
                            return null;
                        }
                        if (method.getName().equals("isClosed") && closed) {
                            return true;
                        }
                        try {
                            return method.invoke(connection, args);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                });
    }

    private void release(Connection connection) throws SQLException {
        takers.set(takers.get() - 1);
        if (takers.get() == 0) {
            shared.remove();
            takers.remove();
            connection.close();
        }
    }

    public PrintWriter getLogWriter() throws SQLException {
        return dataSource.getLogWriter();
    }

    public void setLogWriter(PrintWriter out) throws SQLException {
        dataSource.setLogWriter(out);
    }

    public void setLoginTimeout(int seconds) throws SQLException {
        dataSource.setLoginTimeout(seconds);
    }

    public int getLoginTimeout() throws SQLException {
        return dataSource.getLoginTimeout();
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }

    public <T> T unwrap(Class<T> type) throws SQLException {
        return dataSource.unwrap(type);
    }

    public boolean isWrapperFor(Class<?> type) throws SQLException {
        return dataSource.isWrapperFor(type);
    }
}

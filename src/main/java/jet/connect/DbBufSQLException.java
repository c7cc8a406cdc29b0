package jet.connect;

import java.sql.SQLException;

/**
 * Thrown when a buffer's files cannot be read, written or closed.
 */
public class DbBufSQLException extends SQLException {

    /**
     * Carries only the message; no SQL state or vendor code is set.
     */
    public DbBufSQLException(String message) {
        super(message);
    }
}

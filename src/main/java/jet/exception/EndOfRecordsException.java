package jet.exception;

import java.sql.SQLException;

/**
 * Thrown when a reader asks for a record after the last one.
 */
public class EndOfRecordsException extends SQLException {

    /**
     * The message is fixed; the SQLState stays null and the vendor code 0.
     */
    public EndOfRecordsException() {
        super("End of records");
    }
}

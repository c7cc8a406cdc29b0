package jet.exception;

import java.sql.SQLException;

/**
 * Thrown when a reader asks for a record of a result that has none.
 */
public class NoRecordsFoundException extends SQLException {

    /**
     * Fixed message; unlike EndOfRecordsException, the result held no record at all.
     */
    public NoRecordsFoundException() {
        super("No records found");
    }
}

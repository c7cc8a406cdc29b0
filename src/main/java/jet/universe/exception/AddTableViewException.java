package jet.universe.exception;

/**
 * Thrown when tables or views cannot be added to a connection; the message names them.
 */
public class AddTableViewException extends Exception {

    private int code;

    public AddTableViewException(int code, String message) {
        super(message);
        // The code is kept as given; this class gives it no meaning.
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

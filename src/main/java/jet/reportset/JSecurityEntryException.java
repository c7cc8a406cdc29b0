package jet.reportset;

import jet.JRException;

/**
 * A security entry that a data set names but the catalog does not hold.
 */
public class JSecurityEntryException extends JRException {

    private static final long serialVersionUID = 1L;

    /**
     * The error code and the cause are handed to JRException unchanged.
     */
    public JSecurityEntryException(int errCode, Throwable cause) {
        super(errCode, cause);
    }
}

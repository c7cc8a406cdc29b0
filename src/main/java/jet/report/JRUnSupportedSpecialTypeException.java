package jet.report;

import jet.JRException;

/**
 * A special field type that has no name or no meaning here.
 */
public class JRUnSupportedSpecialTypeException extends JRException {

    private static final long serialVersionUID = 1L;

    /**
     * The code, its message parameters and the cause go to JRException unchanged.
     */
    public JRUnSupportedSpecialTypeException(int errCode, Object[] params, Throwable cause) {
        super(errCode, params, cause);
    }
}

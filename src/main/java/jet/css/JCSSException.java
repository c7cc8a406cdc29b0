package jet.css;

import jet.JRException;

/**
 * A style sheet that cannot be read, parsed or applied; its message comes from the error code.
 */
public class JCSSException extends JRException {

    private static final long serialVersionUID = 1L;

    public JCSSException(int errCode) {
        super(errCode);
    }

    /**
     * The params and cause are handed to JRException as they are.
     */
    public JCSSException(int errCode, Object[] params, Throwable cause) {
        super(errCode, params, cause);
    }
}

package jet.rptservice.design.validation;

import com.mirevo.validation.ValidationError;

/**
 * A failed check of a design action, with the code and values of the message that tells of it
 * and the exception behind it, if any.
 */
public class ScheduleValidataionError extends ValidationError {
    private int msgKey;
    private Object[] msgParams;
    private Throwable cause;

    public ScheduleValidataionError(String errorMessage, int msgKey, Object[] msgParams, Throwable cause) {
        // errorMessage is the field inherited from ValidationError; msgKey and msgParams are the
        // code and values of that message.
        this.errorMessage = errorMessage;
        this.msgKey = msgKey;
        this.msgParams = msgParams;
        this.cause = cause;
    }

    public int getMsgKey() {
        return msgKey;
    }

    public Object[] getMsgParams() {
        return msgParams;
    }

    /**
     * Null when the check failed without an exception behind it.
     */
    public Throwable getCause() {
        return cause;
    }
}

package jet.util;

/**
 * Thrown when a thread of the engine is interrupted while it waits, so the run stops.
 */
public class JRInterruptedException extends RuntimeException {
    /**
     * Unchecked, so it can pass through methods that declare no InterruptedException.
     */
    public JRInterruptedException() {
        super("interrupted");
    }
}

package jet.log;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;
import org.apache.log4j.spi.LoggingEvent;

/**
 * A logging event raised by the engine's own loggers; JRMemoryAppender keeps only these.
 */
public class JRLoggingEvent extends LoggingEvent {
    public JRLoggingEvent(String fqnOfCategoryClass, Category logger, Priority level, Object message,
            Throwable throwable) {
        // Adds nothing to LoggingEvent; only the type of the object tells the engine's events
        // apart from other events.
        super(fqnOfCategoryClass, logger, level, message, throwable);
    }
}

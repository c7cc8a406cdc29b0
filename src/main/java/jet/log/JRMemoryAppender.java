/*
 * Keeps log4j events at or above a threshold level in memory, grouped by the report ID found on
 * the current thread's NDC, with at most bufferSize events per report. One shared instance comes
 * from getMemoryAppender, and nothing is recorded until setUsedMemoryAppender(true) is called.
 * Reports are tracked through registerEngine and releaseEngine, and append registers an unseen ID
 * by itself. The class also holds a set of attached appenders, but append does not pass events on
 * to them.
 */
package jet.log;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Appender;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.NDC;
import org.apache.log4j.helpers.AppenderAttachableImpl;
import org.apache.log4j.spi.LoggingEvent;

public class JRMemoryAppender extends AppenderSkeleton {
    private static JRMemoryAppender instance = null;
    /**
     * Static, so setBufferSize on the instance changes the cap for every report; lowering it
     * leaves longer lists as they are and only stops them from growing.
     */
    private static int bufferSize = 10;
    private boolean enabled = true;
    private Hashtable engineErrors = new Hashtable();
    Vector engines;


    AppenderAttachableImpl appenders;
    /**
     * With the FATAL default, only FATAL events are kept until setLevel lowers the threshold.
     */
    private Level threshold = Level.FATAL;
    private boolean memoryEnabled = false;


    /**
     * Returns the single instance, creating it and naming it after the class on the first call.
     */
    public static JRMemoryAppender getMemoryAppender() {
        if (instance == null) {
            instance = new JRMemoryAppender();
            instance.setName(JRMemoryAppender.class.getName());
        }
        return instance;
    }


    private JRMemoryAppender() {
        engines = new Vector();
        appenders = new AppenderAttachableImpl();
    }


    public void append(LoggingEvent event) {
        if (!memoryEnabled) {
            return;
        }
        // Compares integer levels; with threshold ERROR (40000), a WARN event (30000) is dropped
        // and a FATAL event (50000) is kept.
        if (event.getLevel().toInt() >= threshold.toInt()) {
            JRLoggingEvent lastError = null;
            // Plain LoggingEvents that pass the threshold are ignored; only JRLoggingEvent
            // instances are stored.
            if (event instanceof JRLoggingEvent) {
                lastError = (JRLoggingEvent) event;
                // NDC.get returns the top of this thread's diagnostic context; events logged with
                // no context are dropped.
                String reportID = (String) NDC.get();
                if (reportID != null) {
                    if (!engineErrors.containsKey(reportID)) {
                        registerEngine(reportID);
                    }

                    Vector enginErrors = (Vector) engineErrors.get(reportID);
                    // With a cap of 10, the eleventh and later events are discarded, so each list
                    // holds the earliest events.
                    if (enginErrors.size() < bufferSize) {
                        enginErrors.addElement(event);
                    }
                }
            }
        }
    }


    public void setLevel(Level threshold) {
        this.threshold = threshold;
    }


    /**
     * Puts in a new empty list for the ID and appends it to engines again, so registering the same
     * ID twice discards its errors and lists it twice.
     */
    public synchronized void registerEngine(String reportID) {
        if (memoryEnabled == false) {
            return;
        }
        engines.add(reportID);
        engineErrors.put(reportID, new Vector());
    }


    public synchronized void releaseEngine(String reportID) {
        if (memoryEnabled == false) {
            return;
        }
        // Vector.remove drops only the first occurrence of the ID.
        engines.remove(reportID);
        clearEngine(reportID);
    }


    public Vector getActiveEngines() {
        return engines;
    }


    private void clearEngine(String reportID) {
        Vector enginErrors = (Vector) engineErrors.get(reportID);
        if (enginErrors != null) {
            enginErrors.removeAllElements();
            engineErrors.remove(reportID);
        }
    }


    /**
     * Returns the stored list itself, or null when the ID has no list.
     */
    public Vector getErrorsByID(String id) {
        Object result = engineErrors.get(id);
        if (result != null) {
            return (Vector) result;
        } else {
            return null;
        }
    }


    public int getErrorCount(String id) {
        Vector list = (Vector) engineErrors.get(id);

        if (list != null) {
            return list.size();
        }

        return 0;

    }


    public void close() {

    }


    public String toString() {
        return engineErrors.toString();
    }


    public boolean requiresLayout() {
        return false;
    }


    public void setBufferSize(int size) {
        bufferSize = size;
    }


    public int getBufferSize() {
        return bufferSize;
    }


    public void addAppender(Appender newAppender) {
        synchronized (appenders) {
            appenders.addAppender(newAppender);
        }
    }


    public Enumeration getAllAppenders() {
        synchronized (appenders) {
            return appenders.getAllAppenders();
        }

    }


    public Appender getAppender(String name) {
        synchronized (appenders) {
            return appenders.getAppender(name);
        }

    }


    public boolean isAttached(Appender appender) {
        return appenders.isAttached(appender);
    }


    public void removeAllAppenders() {
        synchronized (appenders) {
            appenders.removeAllAppenders();
        }
    }


    public void removeAppender(Appender appender) {
        synchronized (appenders) {
            appenders.removeAppender(appender);
        }
    }


    public void removeAppender(String name) {
        synchronized (appenders) {
            appenders.removeAppender(name);
        }
    }

    /**
     * While this is off, registerEngine and releaseEngine do nothing as well, so IDs registered
     * earlier stay listed.
     */
    public void setUsedMemoryAppender(boolean used) {
        memoryEnabled = used;
    }

}

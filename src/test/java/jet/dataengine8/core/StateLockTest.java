/*
 * Traces the codes that StateLock returns to a producer as a reader and a refresh take turns. The
 * same lock also carries a refresh's failure to the next reader.
 */
package jet.dataengine8.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import jet.dataengine.api.DSException;

import org.junit.Test;

public class StateLockTest {

    @Test
    public void refreshIsSkippedWhileReadAndBuildsOnTheLastResult() throws DSException {
        StateLock lock = new StateLock();
        lock.trylock4consume();
        // The codes follow the lock's state: 23 while a read holds it, 21 once the read is
        // consumed, 24 when asked again before produced, and 22 after produced.
        assertEquals(23, lock.tryLock4procduce());
        lock.consumed();
        assertEquals(21, lock.tryLock4procduce());
        assertEquals(24, lock.tryLock4procduce());
        lock.produced();
        assertEquals(22, lock.tryLock4procduce());
    }

    @Test
    public void aFailedRefreshReachesTheNextReaderOnce() throws DSException {
        StateLock lock = new StateLock();
        lock.tryLock4procduce();
        // The stored error is thrown by the next trylock4consume only; the call after that
        // succeeds and takes the read lock, as the 23 shows.
        lock.setError(new DSException("refresh failed"));
        try {
            lock.trylock4consume();
            fail();
        } catch (DSException e) {
            assertEquals("refresh failed", e.getMessage());
        }
        lock.trylock4consume();
        assertEquals(23, lock.tryLock4procduce());
    }
}

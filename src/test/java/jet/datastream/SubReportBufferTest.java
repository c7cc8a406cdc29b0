/*
 * Checks that SubReportBuffer.getPage blocks for a page that is not yet cached and returns that
 * page once another thread caches it.
 */
package jet.datastream;

import static org.junit.Assert.assertSame;

import org.junit.Test;

public class SubReportBufferTest {

    private static DSSubReport page(int number) {
        DSSubReport page = new DSSubReport();
        page.setPageNumber(number);
        return page;
    }

    /**
     * The timeout fails the test instead of hanging if getPage never returns.
     */
    @Test(timeout = 10000)
    public void getPageWaitsForAPageNotYetCached() throws Exception {
        final SubReportBuffer buffer = new SubReportBuffer(5, null, false);
        buffer.cachePage(page(1));
        final DSSubReport second = page(2);
        Thread producer = new Thread() {
            public void run() {
                try {
                    // The delay means getPage(2) is usually called before page 2 is cached, so the
                    // call has to wait.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                }
                buffer.cachePage(second);
            }
        };
        producer.start();

        // Only page 1 is cached at first, so this returns once the producer caches page 2, and it
        // must return that same object.
        assertSame(second, buffer.getPage(2));
        producer.join();
    }
}

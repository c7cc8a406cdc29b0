/*
 * A report run is printed through a java.awt.print PrinterJob aimed at a PostScript stream service
 * over a memory buffer. A latch released in printEnd makes the test wait for the print to finish,
 * and the PostScript is then checked for exactly one page with drawing on it.
 */
package jet.export.print;

import static org.junit.Assert.assertTrue;

import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.print.DocFlavor;
import javax.print.StreamPrintServiceFactory;

import jet.bean.TableReport;
import jet.datastream.Communicator;

import org.junit.Test;

public class JReportSwingPrinterTest {

	/**
	 * A run's result prints through a printer job of Java's printing API; the JDK's PostScript
	 * stream print service stands in for the printer.
	 */
	@Test
	public void printsTheResult() throws Exception {
		TableReport run = new TableReport("print");
		try {
			Communicator comm = run.engine.getCommunicator(run.report.getInstName());
			ByteArrayOutputStream printed = new ByteArrayOutputStream();
			PrinterJob job = PrinterJob.getPrinterJob();
			// The first stream print service factory for pageable PostScript is used; indexing [0]
			// requires the JDK to offer at least one.
			job.setPrintService(StreamPrintServiceFactory.lookupStreamPrintServiceFactories(DocFlavor.SERVICE_FORMATTED.PAGEABLE,
					"application/postscript")[0].getPrintService(printed));
			// The latch is counted down in printEnd, so the await below returns as soon as
			// printing ends.
			final CountDownLatch done = new CountDownLatch(1);
			JReportPrintListener listener = new JReportPrintListener() {
				public void printStart() {
				}

				public void printEnd() {
					done.countDown();
				}
			};
			JReportSwingPrinter.printInSameProcess(null, comm, job, false, null, true, listener, JReportSwingPrinter.JDK12, false, false,
					"test", new Vector(), null);
			// The wait is bounded at 60 seconds, and a false return fails the test rather than
			// letting it hang.
			assertTrue(done.await(60, TimeUnit.SECONDS));
			String ps = printed.toString("ISO-8859-1");
			// The output must start as a PostScript document with a first page marker and no
			// second one, so the run prints as one page.
			assertTrue(ps, ps.startsWith("%!PS") && ps.contains("%%Page: 1") && !ps.contains("%%Page: 2"));
			// the page is not left blank: its table is drawn
			assertTrue(ps.substring(ps.indexOf("%%Page: 1")).contains("colorimage"));
		} finally {
			// The connection is closed in finally, so it is released whether or not printing
			// succeeds.
			run.connection.close();
		}
	}
}

/*
 * Checks that HtmlTableExporter turns a page it cannot read into an ExpException and leaves no
 * output file. A dynamic proxy wraps a one-page text result: it throws on getPage and passes every
 * other Communicator call through to the real result.
 */
package jet.export.html;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import jet.ReportEnv;
import jet.bean.HtmlParameter;
import jet.datastream.Communicator;
import jet.export.ExpException;
import jet.export.OnePageResult;

import org.junit.Test;

public class HtmlTableExporterTest {

	/** A page that cannot be read fails the export instead of giving a file list. */
	@Test
	public void aPageThatCannotBeReadFailsTheExport() throws Exception {
		final Communicator result = OnePageResult.oneTextPage("text");
		// Any call other than getPage goes to the real result by reflection, so the exporter sees
		// an ordinary one-page result until it asks for the page.
		Communicator failing = (Communicator) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { Communicator.class }, new InvocationHandler() {
					public Object invoke(Object p, Method m, Object[] a) throws Throwable {
						if (m.getName().equals("getPage"))
							throw new IllegalStateException("page lost");
						// Unwrapping InvocationTargetException makes the proxy rethrow the
						// result's own exception rather than the reflection wrapper.
						try {
							return m.invoke(result, a);
						} catch (InvocationTargetException e) {
							throw e.getCause();
						}
					}
				});
		File dir = Files.createTempDirectory("htmltable").toFile();
		// The shared static temporary path is set to the fresh directory before the export starts,
		// and it keeps that value for any later test in the same JVM.
		ReportEnv.temporaryPath = dir.getPath();
		File file = new File(dir, "out.html");
		try {
			new HtmlTableExporter(failing, new HtmlParameter()).exportToFile(file.getPath());
			fail("the export gave a file list");
		} catch (ExpException e) {
			assertFalse(file.exists());
		}
	}
}

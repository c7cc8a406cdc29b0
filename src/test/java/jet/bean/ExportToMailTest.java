/*
 * Tests that an engine run can mail its result. The run's report is exported as PDF and sent
 * through an SMTP server started for the test, whose received messages are then inspected.
 */
package jet.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.BodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import org.junit.Rule;
import org.junit.Test;

public class ExportToMailTest {
	/** The SMTP server on this machine's loopback that the mail goes through. */
	@Rule
	public final GreenMailRule smtp = new GreenMailRule(ServerSetupTest.SMTP.dynamicPort());

	/**
	 * A run's result goes out as a mail through the SMTP server, exported as PDF and attached.
	 */
	@Test
	public void mailsTheResultAttached() throws Exception {
		TableReport run = new TableReport("mail");
		try {
			ExportInfo info = new ExportInfo();
			info.setReportName(run.report.getInstName());
			info.setViewName(run.report.getCurViewName());
			// The server's bound address and its free port, chosen at start, are passed so the
			// mail reaches it.
			MailInformation mail = new MailInformation(smtp.getSmtp().getBindTo(), smtp.getSmtp().getPort(), "engine@example.test",
					"reader@example.test", null, "Result", "The result is attached.", MailInformation.PDF);
			run.engine.exportToMultiMail(new MailInfoTool(new MailInformation[] { mail }), info);

			MimeMessage[] received = smtp.getReceivedMessages();
			assertEquals(1, received.length);
			assertEquals("Result", received[0].getSubject());
			// The attached file is the second body part of the multipart message.
			BodyPart file = ((MimeMultipart) received[0].getContent()).getBodyPart(1);
			assertTrue(file.getFileName().endsWith(".pdf"));
			// A PDF file starts with the bytes %PDF, and ISO-8859-1 turns each byte into one char,
			// so the check sees those bytes unchanged.
			assertTrue(new String(file.getInputStream().readAllBytes(), "ISO-8859-1").startsWith("%PDF"));
		} finally {
			// The run's connection is closed even when an assertion fails.
			run.connection.close();
		}
	}
}

/*
 * Checks that mailtools.attachFiles adds every file in a list to one body part. The part is placed
 * in a message, the message is written to memory, and the raw text is searched for each file's
 * name and content.
 */
package jet.export.mail;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

import javax.mail.Session;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MailtoolsTest {
	/**
	 * TemporaryFolder gives each test a fresh directory and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** Two files attached to one body part both go out with the message, each under its name. */
	@Test
	public void attachesEveryFile() throws Exception {
		File a = dir.newFile("a.txt");
		File b = dir.newFile("b.txt");
		Files.write(a.toPath(), "first".getBytes("UTF-8"));
		Files.write(b.toPath(), "second".getBytes("UTF-8"));
		MimeBodyPart part = new MimeBodyPart();
		// attachFiles takes a raw Vector of path strings, and both paths go to the same part in a
		// single call.
		mailtools.attachFiles(part, new Vector(Arrays.asList(a.getPath(), b.getPath())));
		MimeMultipart parts = new MimeMultipart();
		parts.addBodyPart(part);
		MimeMessage message = new MimeMessage(Session.getInstance(new Properties()));
		message.setContent(parts);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// writeTo writes out the whole MIME tree, so the assertion below sees the attachment names
		// and bodies in the message text.
		message.writeTo(out);
		String mail = out.toString("UTF-8");
		assertTrue(mail, mail.contains("a.txt") && mail.contains("first") && mail.contains("b.txt") && mail.contains("second"));
	}
}

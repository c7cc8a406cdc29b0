package jet.bean;

import java.io.File;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * One mail of a report result: who sends it to whom over which SMTP server, its subject and
 * text, and the format the result is attached in.
 */
public class MailInformation {
	public static final int HTML = 0;
	public static final int PDF = 1;
	public static final int EXCEL = 2;
	public static final int TEXT = 3;

	private final String smtpHost;
	private final int smtpPort;
	private final String from;
	private final String to;
	private final String cc;
	private final String subject;
	private final String body;
	private final int format;

	/**
	 * to and cc are lists of addresses separated by commas; cc may be null.
	 */
	public MailInformation(String smtpHost, int smtpPort, String from, String to, String cc, String subject, String body, int format) {
		this.smtpHost = smtpHost;
		this.smtpPort = smtpPort;
		this.from = from;
		this.to = to;
		this.cc = cc;
		this.subject = subject;
		this.body = body;
		this.format = format;
	}

	public int getFormat() {
		return format;
	}

	/**
	 * The file the result is exported to before it is attached.
	 */
	public String getAttachmentFileName(String folder, String rptName) {
		// Any format other than PDF, EXCEL or TEXT, HTML included, gets ".html".
		String ext = format == PDF ? ".pdf" : format == EXCEL ? ".xls" : format == TEXT ? ".txt" : ".html";
		// Only the last name of the path is kept, and its last extension dropped:
		// "reports/sales.cls" gives "sales". Because dot must be above 0, a name such as ".cls"
		// stays whole.
		String name = new File(rptName).getName();
		int dot = name.lastIndexOf('.');
		if (dot > 0) {
			name = name.substring(0, dot);
		}
		// A null folder means the system temp folder; folder "out" with PDF gives "out/sales.pdf"
		// on Unix.
		return new File(folder == null ? System.getProperty("java.io.tmpdir") : folder, name + ext).getPath();
	}

	/**
	 * Sends the mail with the file attached.
	 */
	public void send(File attachment) throws Exception {
		Properties props = new Properties();
		props.put("mail.smtp.host", smtpHost);
		props.put("mail.smtp.port", String.valueOf(smtpPort));
		// A new session is made for each mail, with no login properties or authenticator, so the
		// SMTP server is used without authentication.
		MimeMessage message = new MimeMessage(Session.getInstance(props));
		message.setFrom(new InternetAddress(from));
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
		// A null or empty cc leaves the CC header out.
		if (cc != null && cc.length() > 0) {
			message.setRecipients(Message.RecipientType.CC, InternetAddress.parse(cc));
		}
		message.setSubject(subject);
		message.setSentDate(new Date());
		MimeMultipart parts = new MimeMultipart();
		MimeBodyPart text = new MimeBodyPart();
		text.setText(body == null ? "" : body);
		parts.addBodyPart(text);
		MimeBodyPart file = new MimeBodyPart();
		file.setDataHandler(new DataHandler(new FileDataSource(attachment)));
		file.setFileName(attachment.getName());
		parts.addBodyPart(file);
		message.setContent(parts);
		Transport.send(message);
	}
}

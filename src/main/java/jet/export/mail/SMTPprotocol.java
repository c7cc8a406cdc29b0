package jet.export.mail;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * The data of a mail as the SMTP server takes it: lines ended by CR LF, a line that starts with a
 * dot gets a second one, text goes quoted-printable and files base64, in lines of at most 76
 * characters.
 */
class SMTPprotocol {
    private final Writer out;

    /**
     * Writes to the server's connection once it has taken the DATA command.
     */
    SMTPprotocol(OutputStream out) {
        this.out = new OutputStreamWriter(out, StandardCharsets.ISO_8859_1);
    }

    /**
     * Sends the line as it is.
     */
    public void SMTP_data_Normal(String line) throws IOException {
        if (line.startsWith("."))
            out.write('.');
        out.write(line);
        out.write("\r\n");
        out.flush();
    }

    /**
     * Sends the line quoted-printable, in as many lines as the encoding needs.
     */
    public void SMTP_data_Quotedprintable(String line) throws IOException {
        StringBuffer encoded = new StringBuffer();
        int pos = 0;
        do {
            pos = mailtools.QuotedPrintableEncode(line, pos, line.length(), encoded);
            SMTP_data_Normal(encoded.toString());
        } while (pos < line.length());
    }

    /**
     * Sends the content of the file base64.
     */
    public void SMTP_data_Base64(File file) throws Exception {
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            StringBuffer encoded = new StringBuffer();
            int more;
            do {
                more = mailtools.Base64Encode(in, encoded);
                if (encoded.length() > 0)
                    SMTP_data_Normal(encoded.toString());
            } while (more != -1);
        } finally {
            in.close();
        }
    }
}

/*
 * Helpers for building outgoing mail: splitting recipient lists, encoding text as quoted-printable
 * and byte streams as base64 one output line at a time, zipping files, and attaching files to a
 * JavaMail body part. The send methods write MIME parts through an SMTPprotocol object.
 * sendHtmlFiles writes one text/html part whose lines are rewritten by the private helper.
 * sendBinaryFiles writes one base64 part per file, each with a Content-ID header, and then the
 * closing boundary. QuotedPrintableEncode is called again with the position it returns, and
 * Base64Encode again on the same stream until it returns -1.
 */
package jet.export.mail;

import com.mirevo.util.JRLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

/**
 * mail protocol tool classes
 */
class mailtools {
    /**
     * Base64 alphabet
     */
    public static final byte[] b64_alphabet = {
        'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I',
        'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R',
        'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'a',
        'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j',
        'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's',
        't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1',
        '2', '3', '4', '5', '6', '7', '8', '9', '+',
        '/'
    };
    /**
     * Used for base64 padding
     */
    public static final byte pad = '=';
    /**
     * QuotedPrintable alphabet
     */
    public static final char[] qp_alphabet = {
        '0', '1', '2', '3', '4', '5', '6', '7', '8',
        '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    /**
     * Keeps only the low eight bits of each value read from the stream when three bytes are packed
     * into one 24-bit int.
     */
    private static final int BYTE_MASK = 0xFF;
    /**
     * Selects one six-bit group, which is the index of one character in b64_alphabet.
     */
    private static final int SIX_BIT_MASK = 0x3F;

    /**
     * Splits on spaces, semicolons and commas, and runs of delimiters yield no empty entries, so
     * "a; b,c" gives [a, b, c] and an empty string gives an empty Vector.
     */
    public static Vector parseAddress(String to) {
        Vector recip = new Vector();
        StringTokenizer token = new StringTokenizer(to, " ;,");
        while (token.hasMoreTokens()) {
            recip.addElement(token.nextToken());
        }
        return recip;
    }

    /**
     * Quoted printable encode the source[pos,..., len) into one line.
     *
     * @return int return the position in the source which does not actually encode
     */
    public static int QuotedPrintableEncode(String srcstring, int pos, int len, StringBuffer desstring) {
        // The buffer is cleared first, so it holds only the line built by this call.
        desstring.setLength(0);
        int i;
        int lengthofline = 0;
        // Stops at the end of the range or once the line reaches 76 columns; the returned i is the
        // first character not written, equal to len when everything was encoded.
        for (i = pos; i < len && lengthofline < 76; i++) {
            char e = srcstring.charAt(i);
            // Printable ASCII except '=' goes out literally, as do space and tab; '=' and every
            // other character is escaped.
            if ((e >= '!' && e <= '<') || (e >= '>' && e <= '~') || e == ' ' || e == '\t') {
                // At column 75 only a soft break '=' still fits, so the line ends with it and the
                // current character starts the next line; the last character of the source may
                // take column 76 instead.
                if ((lengthofline == 75) && (i < len - 1)) {
                    desstring.append('=');
                    return i;
                } else {
                    desstring.append((char) e);
                    lengthofline++;
                }
            } else {
                // An escape takes three columns, so from column 73 on it would not fit before the
                // soft break (unless it is the last one in the source); the character is carried
                // over to the next line.
                if (lengthofline >= 74 || (lengthofline == 73 && i < len - 1)) {
                    desstring.append('=');
                    return i;
                }
                desstring.append('=');
                // Two hex digits come from the low eight bits of the char, so 'é' (0xE9) becomes
                // =E9 and any bits above the low byte are not written.
                desstring.append(qp_alphabet[(e >> 4) & 0x0F]);
                desstring.append(qp_alphabet[e & 0x0F]);
                lengthofline += 3;
            }
        }
        return i;
    }

    /**
     * Base64 encodes one line of the stream; returns -1 at end of stream.
     */
    public static int Base64Encode(InputStream srcn, StringBuffer desstring)
            throws Exception {
        // Each call appends four-character blocks until the line holds 76 characters, which is 19
        // blocks.
        desstring.setLength(0);
        int[] memory = new int[3];
        int count = 0;
        byte[] buffer = new byte[4];
        while (count < 76) {
            memory[0] = srcn.read();
            // When a block starts at end of stream the method returns -1 at once, without adding
            // another block.
            if (memory[0] == -1) {
                return -1;
            }
            memory[1] = srcn.read();
            memory[2] = srcn.read();
            buffer = encodeBlock(memory, buffer);
            for (int i = 0; i < 4; i++) {
                desstring.append((char) buffer[i]);
                count++;
            }
            if (memory[1] == -1 || memory[2] == -1) {
                break;
            }
        }
        return 1;
    }

    /**
     * Encode a block of three bytes
     */
    private static byte[] encodeBlock(int[] memory, byte[] buffer) {
        // All four slots start as '=' so any slot not written below stays padding.
        for (int i = 0; i < 4; i++)
            buffer[i] = pad;
        int result = 0;
        int i;
        // Three bytes give four characters: 'M','a','n' is 0x4D616E, which splits into 19, 22, 5,
        // 46 and gives "TWFu".
        if (memory[1] != -1 && memory[2] != -1) {
            for (i = 0; i < 3; i++) {
                result <<= 8;
                result |= (memory[i] & BYTE_MASK);
            }
            for (i = 0; i < 4; i++)
                buffer[3 - i] = b64_alphabet[(result >> (i * 6)) & SIX_BIT_MASK];
        } else if (memory[1] != -1 && memory[2] == -1) {
            // Two bytes: the missing third byte counts as 0 and three characters are written, so
            // "Ma" (0x4D6100) gives "TWE="; the -1 in the caller's array is replaced by 0 here.
            memory[2] = 0;
            for (i = 0; i < 3; i++) {
                result <<= 8;
                result |= (memory[i] & BYTE_MASK);
            }
            for (i = 1; i < 4; i++)
                buffer[3 - i] = b64_alphabet[(result >> (i * 6)) & SIX_BIT_MASK];
        } else if (memory[1] == -1 && memory[2] == -1) {
            // One byte: both missing bytes count as 0 and two characters are written, so "M"
            // (0x4D0000) gives "TQ==".
            memory[2] = 0;
            memory[1] = 0;
            for (i = 0; i < 3; i++) {
                result <<= 8;
                result |= (memory[i] & BYTE_MASK);
            }
            for (i = 2; i < 4; i++)
                buffer[3 - i] = b64_alphabet[(result >> (i * 6)) & SIX_BIT_MASK];
        }
        return buffer;
    }

    /**
     * Each entry is named by the file's base name, with its size set from the file length before
     * data is written; two sources with the same base name give the same entry name, which
     * ZipOutputStream rejects with an exception.
     */
    public static void zipFile(Vector source, File zipfile) throws IOException {
        FileOutputStream out = new FileOutputStream(zipfile);
        ZipOutputStream zos = new ZipOutputStream(out);
        for (int i = 0; i < source.size(); i++) {
            try {
                String filename = (String) source.elementAt(i);
                File soruce = new File(filename);
                ZipEntry entry = new ZipEntry(soruce.getName());
                long count = soruce.length();
                entry.setSize(count);
                entry.setComment(soruce.getName());
                zos.putNextEntry(entry);
                // The read buffer is the file length capped at 1048576 bytes, so a larger file is
                // copied in several reads.
                if (count > 1048576)
                    count = 1048576;
                byte[] buffer = new byte[(int) count];
                FileInputStream in = new FileInputStream(soruce);
                // A zero-length file gets a zero-length buffer, whose read returns 0, so the entry
                // is closed with no data.
                count = in.read(buffer);
                while (count > 0) {
                    zos.write(buffer, 0, (int) count);
                    count = in.read(buffer);
                }
                zos.closeEntry();
                in.close();
                if (JRLog.isTrace(5)) {
                    JRLog.trace(5, 5402412, soruce.getName()
                            + " length:" + count);
                }
            } catch (IOException e) {
                throw e;
            }
        }
        zos.close();
        out.close();
    }

    /**
     * Same as the four-argument form with isHtml false, so every part carries its file name.
     */
    public static void attachFiles(MimeBodyPart mbp, Vector source) throws Exception {
        attachFiles(mbp, source, false);
    }

    /**
     * attach file to a mail.
     */
    public static void attachFiles(MimeBodyPart mbp, Vector source,
                                   boolean isHtml) throws Exception {
        // Each file gets a part of its own, and the body part holds them all as one multipart.
        MimeMultipart files = new MimeMultipart();
        for (int i = 0; i < source.size(); i++) {
            String filename = (String) source.elementAt(i);
            FileDataSource attachment = new FileDataSource(filename);
            MimeBodyPart file = new MimeBodyPart();
            file.setDataHandler(new DataHandler(attachment));
            String name = new File(filename).getName();
            // For HTML the part's file name is left unset.
            if (!isHtml) {
                file.setFileName(name);
            }
            files.addBodyPart(file);
        }
        mbp.setContent(files);
    }

    /**
     * Only appends each path to resoure, and only when isHtml is false; mbp is not changed.
     */
    public static void attachFiles(Vector resoure, MimeBodyPart mbp,
                                   Vector source, boolean isHtml) throws Exception {
        for (int i = 0; i < source.size(); i++) {
            String filename = (String) source.elementAt(i);
            if (!isHtml) {
                resoure.addElement(filename);
            }
        }
    }

    public static void sendTextFile(SMTPprotocol protocol, String filename)
            throws Exception {
        // Each line of the file is sent quoted-printable in turn, and the two empty lines after
        // the loop end the text block.
        BufferedReader r = new BufferedReader(new FileReader(new File(filename)));
        String line = r.readLine();
        while (line != null) {
            protocol.SMTP_data_Quotedprintable(line);
            line = r.readLine();
        }
        protocol.SMTP_data_Normal("");
        protocol.SMTP_data_Normal("");
        r.close();
    }

    /**
     * Inserts html files.
     *
     * @param protocol file send protocal
     * @param filePaths html file path
     */
    public static void sendHtmlFiles(SMTPprotocol protocol, Vector filePaths)
            throws Exception {
        // Opens a text/html part under the "--lang00" boundary; the "--lang00--" written at the
        // end closes it.
        protocol.SMTP_data_Normal("--lang00");
        protocol.SMTP_data_Normal("Content-Type: text/html; charset=\"iso-8859-1\"");
        protocol.SMTP_data_Normal("Content-Transfer-Encoding: quoted-printable");
        protocol.SMTP_data_Normal("");
        Vector htmlFiles = new Vector();
        // Walks backwards so removing an element does not shift indices still to be visited; HTML
        // and CSS paths leave the caller's Vector, only the HTML ones are kept, and they end up in
        // reverse of their original order.
        for (int i = filePaths.size() - 1; i >= 0; i--) {
            String filepath = (String) filePaths.elementAt(i);
            // Matches any path that ends in "html", with no check for a dot before it.
            if (filepath.endsWith("html")) {
                filePaths.removeElementAt(i);
                htmlFiles.addElement(filepath);
            } else if (filepath.endsWith("css")) {
                filePaths.removeElementAt(i);
            }
        }
        for (int i = 0; i < htmlFiles.size(); i++) {
            SMTP_data_Base64(protocol, (String) htmlFiles.elementAt(i));
        }
        protocol.SMTP_data_Normal("");
        protocol.SMTP_data_Normal("--lang00--");
        protocol.SMTP_data_Normal("");
    }

    /**
     * Inserts a html file
     *
     * @param protocol file send protocal
     * @param filePath file path
     */
    private static void SMTP_data_Base64(SMTPprotocol protocol, String filePath)
            throws Exception {
        // The flag is local, so the NAME attribute is added once per file, at its first matching
        // href.
        boolean first = false;
        File f = new File(filePath);
        BufferedReader r = new BufferedReader(new FileReader(f));
        StringBuffer buff = new StringBuffer();
        String str = r.readLine();
        buff.append(str);
        while (str != null) {
            // indexOf is case-sensitive, and a match at column 0 is ignored because of the > 0
            // test.
            int location = str.indexOf("href=");
            if (location > 0) {
                // Puts '#' after href= and its opening quote, so <a href="x.html"> becomes <a
                // href="#x.html">, a link within the document.
                buff.insert(location + 6, '#');
                if (!first) {
                    buff.insert(location, "NAME=\"" + f.getName() + "\" ");
                    first = true;
                }
            }
            location = str.indexOf("<img");
            if (location > 0) {
                // Offsets are taken from buff, so they account for inserts made earlier on the
                // same line.
                location = buff.lastIndexOf("SRC=") + 5;
                // Prefixes the SRC value with cid:, the scheme that names a MIME part by content
                // ID; only upper-case "SRC=" is searched, and the +5 skips it and its quote.
                buff.insert(location, "cid:");
            }
            location = str.indexOf("<applet");
            if (location > 0) {
                // The same for an applet's archive attribute; the +9 skips archive= and its quote.
                location = buff.lastIndexOf("archive=") + 9;
                buff.insert(location, "cid:");
            }
            protocol.SMTP_data_Quotedprintable(buff.toString());
            str = r.readLine();
            if (str == null) break;
            buff.setLength(0);
            buff.append(str);
        }
        r.close();
    }

    /**
     * Inserts binary files.
     *
     * @param pro   file send protocal
     * @param files the binary files
     */
    public static void sendBinaryFiles(SMTPprotocol pro, Vector files)
            throws Exception {
        String fileType;
        int length = files.size();
        for (int i = 0; i < length; i++) {
            String fileName = (String) files.elementAt(i);
            // Content type comes from the name's ending; anything not ending in jpeg or gif is
            // sent as application/octet-stream.
            if (fileName.endsWith("jpeg"))
                fileType = "image/jpeg";
            else if (fileName.endsWith("gif"))
                fileType = "image/gif";
            else
                fileType = "application/octet-stream";
            File f = new File(fileName);
            String name = f.getName();
            pro.SMTP_data_Normal("--mimepart");
            pro.SMTP_data_Normal("Content-Type: " + fileType);
            pro.SMTP_data_Normal("Content-Transfer-Encoding: base64");
            // The Content-ID is the base name in angle brackets, so two files with the same base
            // name get the same ID.
            pro.SMTP_data_Normal("Content-ID: <" + name + ">");
            pro.SMTP_data_Normal("");
            pro.SMTP_data_Base64(f);
            pro.SMTP_data_Normal("");
        }
        // The closing boundary is written even when the list is empty.
        pro.SMTP_data_Normal("--mimepart--");
        pro.SMTP_data_Normal("");
    }

}

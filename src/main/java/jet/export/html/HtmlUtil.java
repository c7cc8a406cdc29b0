package jet.export.html;

import com.mirevo.image.encoder.ImageFrame;
import com.mirevo.image.encoder.ImageFrameGrabber;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import jet.datastream.JRObjectResult;
import jet.export.util.CCUtil;
import jet.export.util.ImageEncoder;
import jet.export.util.ImageGrabber;
import jet.ie.ChartProTextConverter;
import jet.util.FontSets;

/**
 * Helper methods for HTML export.
 */
public class HtmlUtil {

    // HTML special characters
    static final String AMP = "&amp;";
    static final String GT = "&gt;";
    static final String LT = "&lt;";
    static final String APOSTROPHE = "&#39;";
    static final String QUOTATION = "&quot;";
    static final String SPACE = "&nbsp;";

    static final String COPYRIGHT = "&copy;";
    static final String REGISTERED = "&reg;";

    /**
     * Encode HTML special characters of a string.
     */
    public static String HTMLEncode(String s) {

        StringBuffer buf = new StringBuffer();
        HTMLEncode(s, buf);
        return buf.toString();
    }

    /**
     * Replaces characters that are not allowed in file names with '-'.
     */
    public static String escapeFileName(String s) {
        int len = s.length();
        int en = '-';
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // Only these reserved characters become '-'; control characters and other characters
            // pass through unchanged.
            if (ch == '\\' || ch == '/' || ch == ':' || ch == '*' ||
                ch == '?' || ch == '"' || ch == '<' || ch == '>' || ch == '|') {
                buf.append((char) en);
            } else {
                buf.append(ch);
            }
        }
        return buf.toString();
    }

    /**
     * Encode HTML special characters and append the result to buf.
     * A null string appends nothing.
     */

    public static void HTMLEncode(String s, StringBuffer buf) {
        if (s != null) {
            for (int i = 0; i < s.length(); i++) {
                char ch = s.charAt(i);
                switch (ch) {
                case '<': {
                        buf.append(LT);
                        break;
                    }
                case '>': {
                        buf.append(GT);
                        break;
                    }
                // The apostrophe maps to a numeric apostrophe reference.
                case '\'': {
                        buf.append(APOSTROPHE);
                        break;
                    }
                case '"': {
                        buf.append(QUOTATION);
                        break;
                    }
                // Every space becomes a non-breaking space, so runs of spaces keep their width and
                // lines do not wrap at them.
                case ' ': {
                        buf.append(SPACE);
                        break;
                    }
                case '&': {
                        buf.append(AMP);
                        break;
                    }
                case 169: {
                        buf.append(COPYRIGHT);
                        break;
                    }
                case 174: {
                        buf.append(REGISTERED);
                        break;
                    }
                default: buf.append(ch);

                }
            }
        }
    }

    /**
     *  Extract filename from a path string. e.g. /user/sourceTemp/xxdd.txt -> xxdd.txt            
     * @param			path standfor a path, the value is in the form of C:xxx\xxx\xxx,
     *                or /xxx/xxx/xxx
     * @return			filename 
     */
    public static String getFilename(String path) {

        File f = new File(path);
        return f.getName();
    }

    /**
    *  Extract path from a full path string. e.g. /user/sourceTemp/xxdd.txt -> /user/sourceTemp/            
    * @param			path standfor a path, the value is in the form of C:xxx\xxx\xxx,
    *                or /xxx/xxx/xxx
    * @return			path 
    */
    public static String getFilePath(String path) {

        String filename = getFilename(path);
        // lastIndexOf finds the last occurrence of the name, so for "/a/b" the result is "/a/". An
        // empty name from File.getName, as for "/", gives pos = length and returns the whole path.
        int pos = path.lastIndexOf(filename);
        path = path.substring(0, pos);
        return path;

    }

    /**
     * Extract file name without an .htm/.html extension. e.g. /user/sourceTemp/xxdd.html -> xxdd
     * @param path
     * @return file name, without the extension if it is .htm or .html
     */
    public static String getFilenameHead(String path) {
        String fileName = getFilename(path);

        int pos = fileName.lastIndexOf('.');

        // A leading dot, as in ".html", is treated as part of the name rather than an extension,
        // so the name is returned unchanged.
        if (pos == -1 || pos == 0) {
            return fileName;
        }

        String extension = fileName.substring(pos).toLowerCase();

        if (extension.equals(".htm") || extension.equals(".html")) {
            return fileName.substring(0, pos);
        } else {
            return fileName;
        }

    }

    public static String getFontName(String fontName, int size, int style) {
        Font font = null;
        String key = null;
        String effectfontName = null;
        // Names starting with '*' resolve per size, so the cache key adds the size, as in "*abc"
        // at 12 -> "*abc_12"; all other names share one entry regardless of size or style.
        if (fontName.indexOf("*") != 0) {
            key = fontName.toLowerCase();
        } else {
            key = fontName.toLowerCase() + "_" + size;
        }
        effectfontName = (String) fontAliases.get(key);
        // A miss or an empty alias falls back to FontSets, and the family found is cached under
        // the same key, so later calls with another style get the first result.
        if (effectfontName == null || effectfontName.length() == 0) {
            font = FontSets.getFont(fontName, size, style);
            effectfontName = font.getFamily(Locale.ENGLISH);
            fontAliases.put(key, effectfontName);
        }
        return effectfontName;
    }

    /**
     *  Convert java.awt.Color object to HTML Color String format.
     *  e.g. java.awt.Color.BLACK -> "000000"
     * @param color java.awt.Color.
     * @return color string in HTML Color format.
     */
    public static String getColorString(Color color) {

        // A null color gives null, which getHtmlBgColorTags avoids by checking first.
        if (color == null) {
            return null;
        } else {
            // getRGB packs alpha in the top byte, so the alpha byte is masked off and a marker
            // digit keeps leading zeros; for opaque red 0xFFFF0000 gives "1ff0000" -> "ff0000".
            return Integer.toHexString((color.getRGB() & 0xFFFFFF) | 0x1000000).substring(1);
        }
    }

    /**
     *  Get the CSS background-color declaration for a color, or "" for null.
     */
    public static String getHtmlBgColorTags(Color bgColor) {
        if (bgColor != null) {
            return new String("background-color:#" + getColorString(bgColor) +
                              ";");
        } else {
            return "";
        }

    }

    /**
     * @param file      An html file
     * @return The file name without an .html/.htm extension
     */
    public static String getHtmlFileNameHeader(File file) {
        String fileName = file.getName();
        int len = fileName.length();
        int pos = fileName.lastIndexOf('.');
        // With no dot the whole name is compared, so "html" alone keeps its name; a name of
        // exactly ".html" is cut to "".
        String extension = fileName.substring((pos == -1) ? 0 : fileName.lastIndexOf('.'),
                                              len);
        if (extension.equalsIgnoreCase(".html") ||
            extension.equalsIgnoreCase(".htm")) {
            extension = fileName.substring(0, fileName.lastIndexOf('.'));
        } else {
            extension = fileName;
        }
        return extension;
    }

    /**
     *  Get the HTML applet tag that shows a chart.
     */
    public static String getAppletChartHtmlCodes(Map chartValue, int x, int y,
                                                 int w, int h,
                                                 String drilldownPrefix,
                                                 String alterStr) throws IOException {
        StringBuffer buffer = new StringBuffer(1024);
        buffer.append("<applet alt=\"" +
                      alterStr +
                      "\" code=\"jet.viewerchart1.appletChart.class\" archive=\"chart.jar\" style=\"position:absolute;left:" +
                      x + "px;top:" + y + "px;width:" + w + "px; height:" + h +
                      "px;\" " + "width=\"" + w + "px\" height=\"" + h +
                      "px\" " + ">");
        // The prefix and alterStr are inserted into the attribute values as given, without HTML
        // encoding.
        if (drilldownPrefix != null) {
            buffer.append("<param name=\"DrilldownPrefix\" value=\"" +
                          drilldownPrefix + "\" />");
        }
        buffer.append("\t\t<param name=\"chartValue\" value=\"" +
                      convertChartMap(chartValue) + "\" />" + "\n"); // Chart Value.
        buffer.append("\t\t\tNo Java 2 SDK, Standard Edition v 1.3 support for APPLET!!" +
                      "\r\n");
        buffer.append("\t</applet>" + "\n");
        return buffer.toString();
    }

    private static String convertChartMap(Map chartValue) throws IOException {
        ChartProTextConverter converter = new ChartProTextConverter(chartValue);
        // The chart map is written as uncompressed text for the applet parameter.
        converter.ziped(false);
        return converter.convert();
    }

    /**
     * Keys are lower case because getFontName lowercases names before lookup. Some values are
     * themselves generic names ("sansserif", "serif") and are returned as is, not looked up again.
     */
    final static Map fontAliases = new HashMap();

    static {
        fontAliases.put("default", "Arial");
        fontAliases.put("dialog", "Arial");
        fontAliases.put("sansserif", "Arial");
        fontAliases.put("serif", "'Times New Roman'");
        fontAliases.put("helvetica", "sansserif");
        fontAliases.put("timesroman", "serif");
        fontAliases.put("courier", "'Courier New'");
        fontAliases.put("dialoginput", "'Courier New'");
        fontAliases.put("zapfdingbats", "WingDings");
    }

    public static int getFontStyle(String fontName) {
        if (FontSets.isTrueType(fontName)) {
            return FontSets.getTrueTypeFontStyle(fontName);
        } else {
            return -1;
        }
    }

    public int getRealFontStyle(JRObjectResult o, String name) {
        int fontStyle = getFontStyle(name);
        int style = Font.PLAIN;
        // A TrueType style from the font name wins; the Bold and Italic properties of the object
        // are read only when the name gives -1.
        if (fontStyle != -1) {
            if ((fontStyle & Font.BOLD) == Font.BOLD) {
                style |= Font.BOLD;
            }
            if ((fontStyle & Font.ITALIC) == Font.ITALIC) {
                style |= Font.ITALIC;
            }
        } else {
            if (CCUtil.getBooleanPropertyByName(o, "Bold")) {
                style |= Font.BOLD;
            }
            if (CCUtil.getBooleanPropertyByName(o, "Italic")) {
                style |= Font.ITALIC;
            }
        }
        return style;
    }

    /**
     * Writes the image to _fileName plus an extension of the chosen format.
     * Returns the written file name, or null if there is no image.
     */
    static String saveImageToFile(String _fileName, Image image, int imageType) throws IOException {
        String fileName = null;
        if (image != null) {
            ImageEncoder encoder = new ImageEncoder();
            byte[] bytes;
            String fileExt;
            // 4 = GIF, 0 = JPEG, 3 = PNG; any other type is chosen from the image
            if (imageType != 4 &&
                imageType != 0 &&
                imageType != 3) {
                imageType = chooseImageFormat(image);
            }
            switch (imageType) {
            default:
                bytes = encoder.renderImageToJpeg(image);
                fileExt = ".jpg";
                break;
            case 3:
                bytes = encoder.renderImageToPNG(image);
                fileExt = ".png";
                break;
            case 4:
                bytes = encoder.renderImageToGif(image);
                fileExt = ".gif";
                break;
            }
            // The extension is appended here, so callers pass a name without one and must use the
            // returned name.
            fileName = _fileName + fileExt;

            BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(fileName));
            try {
                os.write(bytes);
            } catch (IOException e) {
                throw e;
            } finally {
                os.close();
            }
        }
        return fileName;
    }

    /**
     * Decide the most appropriate image format for this image.
     */
    static int chooseImageFormat(Image img) {
        Vector frames = new Vector();
        if (new ImageFrameGrabber().startGrab(img, frames)) {
            int bitCount = 0;
            for (int fno = 0; fno < frames.size(); fno++) {
                ImageFrame f = (ImageFrame) frames.elementAt(fno);
                // bitCount is the largest pixel size over all frames, so one deep frame decides
                // the format for the whole image.
                bitCount = Math.max(f.model.getPixelSize(), bitCount);
            }
            int result = 0;

            // More than 8 bits per pixel: PNG with alpha, JPEG for a single
            // frame; everything else goes to GIF.
            ImageGrabber grabber = new ImageGrabber(img);
            // Alpha is only honoured above 8 bits; an image with 8 or fewer bits goes to GIF
            // whether or not it has alpha.
            if (bitCount > 8 && grabber.hasAlpha()) {
                result = 3;
            } else if (bitCount > 8 && frames.size() == 1) {
                result = 0;
            } else {
                result = 4;
            }
            return result;
        }
        // Frames could not be grabbed: JPEG.
        return 0;
    }

    /**
     * URL-encode the parts of a path between delimiter characters, keeping the delimiters.
     */
    static String urlEncodeParts(String filePath) throws UnsupportedEncodingException {
        StringBuffer sb = new StringBuffer();
        StringBuffer tmp = new StringBuffer();

        int il = filePath.length();
        for (int i = 0; i < il; i++) {
            char ch = filePath.charAt(i);
            switch (ch) {
            case '/':
            case ':':
            case ';':
            case '<':
            case '>':
            case '"':
            case '?':
            case '{':
            case '}':
            case '(':
            case ')':
            case ' ':
            case ',':
            case '\'':
            case '=':
            case '&':
                // Each run between delimiters is encoded on its own, so delimiters stay literal;
                // with URLEncoder a space inside a run would become '+', but space is itself a
                // delimiter here and is kept as is.
                sb.append(java.net.URLEncoder.encode(tmp.toString(), "utf-8"));
                sb.append(ch);
                tmp = new StringBuffer();
                break;
            default:
                tmp.append(ch);
                break;
            }
        }
        // The trailing run after the last delimiter is encoded the same way.
        sb.append(java.net.URLEncoder.encode(tmp.toString(), "utf-8"));
        return sb.toString();
    }

    /**
     * Read the specified resource into a local file
     */
    static void copyResourceToFile(String s, String file) throws IOException {
        // The system class loader is tried first; only if it finds nothing is this class's loader
        // used. If both fail, is stays null and the read fails when copying starts.
        InputStream is = ClassLoader.getSystemResourceAsStream(s);
        if (null == is) {
            is = HtmlUtil.class.getClassLoader().getResourceAsStream(s);
        }
        BufferedInputStream fis = new BufferedInputStream(is);
        synchronized (fis) {
            // The output file is created only after the input stream exists, and both are closed
            // in finally even when the copy throws.
            BufferedOutputStream fos =
                new BufferedOutputStream(new FileOutputStream(file));
            try {
                copySrc2Dex(fis, fos);
            } catch (IOException e) {
                throw e;
            } finally {
                fis.close();
                fos.close();
            }
        }
    }

    protected static void copySrc2Dex(BufferedInputStream fis,
                                      BufferedOutputStream fos) throws IOException {
        byte[] _bytes = new byte[10240];
        int byFlag = 0;
        // read may fill less than the buffer, so only byFlag bytes are written each pass.
        while ((byFlag = fis.read(_bytes)) != -1) {
            fos.write(_bytes, 0, byFlag);
        }
    }

}

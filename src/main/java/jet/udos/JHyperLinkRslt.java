package jet.udos;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.imageio.ImageIO;

import jet.JRStopEngineException;
import jet.connect.Record;
import jet.datastream.DSDataStreamable;
import jet.datastream.DSTemplatible;
import jet.datastream.JRVisiableResult;
import jet.datastream.PropertyValue;
import jet.export.html.HtmlUtil;
import jet.udo.HtmlGeneratable;
import jet.util.FontSets;
import jet.util.Propertiable;
import jet.util.TextBreaker;

/**
 * The laid-out result of a hyperlink object: its text (or image), the look of the text and the
 * link with its language and access key. The values are read from the result stream after those
 * of every visible result; a name they do not hold (HorizontalAlignment, UDORenderName ...) is
 * the template's.
 */
public class JHyperLinkRslt extends JRVisiableResult implements HtmlGeneratable
{
	/**
	 * No transform, no antialiasing and integer metrics, so line heights are those of the font at
	 * its pixel size.
	 */
	private static final FontRenderContext FRC = new FontRenderContext(null, false, false);

	/**
	 * Values read from the stream, by name; getPropertyByName looks here before the template.
	 */
	private Hashtable props = new Hashtable();
	private String url = "";
	private String hreflang = "";
	private String accesskey = "";
	/** the lines of the text, laid out when they are first asked for */
	private List lines;

	public JHyperLinkRslt()
	{
		super();
	}

	// ---------------------------------------------------------------- properties

	/** The link is the template's URL until the result stream gives its own. */
	public void setTemplate(DSTemplatible template)
	{
		super.setTemplate(template);
		// Read after the template is set, since string() falls through to it; the URL read from
		// the stream replaces it.
		url = string("URL");
	}

	public Propertiable getPropertyByName(String name, Record rec)
	{
		Propertiable p = (Propertiable) props.get(name);
		return p != null ? p : super.getPropertyByName(name, rec);
	}

	private void put(String name, Object value)
	{
		PropertyValue p = new PropertyValue(value instanceof Boolean ? 1 : 0);
		p.setObject(value);
		props.put(name, p);
	}

	private Object value(String name)
	{
		Propertiable p = getPropertyByName(name);
		return p == null ? null : p.getObject();
	}

	private String string(String name)
	{
		Object v = value(name);
		// A missing property and a null value both give "".
		return v == null ? "" : v.toString();
	}

	private boolean bool(String name)
	{
		Object v = value(name);
		// Anything but a true Boolean, null included, reads as false.
		return v instanceof Boolean && ((Boolean) v).booleanValue();
	}

	private int number(String name)
	{
		Object v = value(name);
		// A missing or non-numeric value reads as 0, which layout takes as left and as middle
		// alignment.
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	// ---------------------------------------------------------------- layout

	/**
	 * The lines of the display value as they are drawn in the hyperlink's box: broken at line
	 * ends and, with word wrap, at the width of the box; placed by the horizontal (0 left, 1
	 * right, 2 center) and vertical (1 top, 0 middle, else bottom) alignment. A hyperlink that
	 * shows an image has no lines.
	 */
	public List getLines()
	{
		// Cached; readProperties clears it so the next call lays out the values just read.
		if (lines == null)
			lines = layout();
		return lines;
	}

	private List layout()
	{
		List result = new ArrayList();
		String text = string("displayValue");
		// An empty text, or any image, gives no lines.
		if (text.length() == 0 || value("displayImage") != null)
			return result;
		int res = getResolution();
		Font font = getFont(res);
		// width and height are in units; the layout works in pixels at the result's resolution and
		// converts each line back.
		int boxWidth = Unit.convertUnitToPixel(width, res);
		int boxHeight = Unit.convertUnitToPixel(height, res);
		List texts = breakText(text, font, boxWidth, bool("wordWrap"));

		// The metrics of the whole text stand for every line, so all lines take the same height.
		LineMetrics lm = font.getLineMetrics(text, FRC);
		int lineHeight = (int) Math.ceil(lm.getHeight());
		int ascent = (int) Math.ceil(lm.getAscent());
		int blockHeight = lineHeight * texts.size();
		int vAlign = number("VerticalAlignment");
		// Example: box 100 px, 3 lines of 20 px: top is 0 for top, (100 - 60) / 2 = 20 for middle,
		// 40 for bottom. A block taller than the box gives a negative top.
		int top = vAlign == 1 ? 0 : vAlign == 0 ? (boxHeight - blockHeight) / 2 : boxHeight - blockHeight;
		int hAlign = number("HorizontalAlignment");
		for (int i = 0; i < texts.size(); i++) {
			String s = (String) texts.get(i);
			int w = TextBreaker.charsWidth(s, font, false);
			// A line wider than the box gets a negative left when right or center aligned.
			int left = hAlign == 1 ? boxWidth - w : hAlign == 2 ? (boxWidth - w) / 2 : 0;
			// y is the baseline: the line's top plus the ascent.
			result.add(new JHyperlinkLineInfo(s, Unit.convertPixelToUnit(left, res),
					Unit.convertPixelToUnit(top + i * lineHeight + ascent, res)));
		}
		return result;
	}

	private Font getFont(int res)
	{
		int style = Font.PLAIN;
		if (bool("fontBold"))
			style |= Font.BOLD;
		if (bool("fontItalic"))
			style |= Font.ITALIC;
		return FontSets.getFont(string("fontFace"), style, Unit.convertUnitToPixel(number("fontSize"), res));
	}

	/**
	 * The text broken at its line ends; with wrap, each part also broken before the word that
	 * passes the width, and a word wider than the width broken where it passes it.
	 */
	private static List breakText(String text, Font font, int width, boolean wrap)
	{
		List result = new ArrayList();
		// \r\n is tried first so it counts as one break; -1 keeps trailing empty parts, so a text
		// ending in a line end keeps an empty last line.
		String[] paragraphs = text.split("\r\n|\n|\r", -1);
		for (int i = 0; i < paragraphs.length; i++) {
			String rest = paragraphs[i];
			// Without wrap, or with no width, each line is kept whole however wide it is.
			if (!wrap || width <= 0) {
				result.add(rest);
				continue;
			}
			// A single character stays on its line even when wider than the box. Each pass takes
			// at least one character off, so the loop ends.
			while (rest.length() > 1 && TextBreaker.charsWidth(rest, font, false) > width) {
				int end = rest.length() - 1;
				// end becomes the longest prefix that fits, but never less than one character.
				while (end > 1 && TextBreaker.charsWidth(rest.substring(0, end), font, false) > width)
					end--;
				// Cuts at the last blank up to end and drops that blank; a blank at position 0
				// doesn't count, so the word is broken at end instead.
				int space = rest.lastIndexOf(' ', end);
				int cut = space > 0 ? space : end;
				result.add(rest.substring(0, cut));
				rest = space > 0 ? rest.substring(space + 1) : rest.substring(cut);
			}
			result.add(rest);
		}
		return result;
	}

	// ---------------------------------------------------------------- HtmlGeneratable

	/**
	 * The link around the display value, its lines parted by line breaks; null for a hyperlink
	 * that shows an image, which is drawn with getHyperLinkAreas as its map.
	 */
	public String toHTML()
	{
		if (value("displayImage") != null)
			return null;
		StringBuffer sb = new StringBuffer("<a");
		if (url.length() > 0)
			sb.append(" href=\"").append(HtmlUtil.HTMLEncode(url)).append('"');
		String target = string("target");
		// The target gets a leading underscore: "blank" is written as target="_blank".
		if (target.length() > 0)
			sb.append(" target=\"_").append(HtmlUtil.HTMLEncode(target)).append('"');
		if (hreflang.length() > 0)
			sb.append(" hreflang=\"").append(HtmlUtil.HTMLEncode(hreflang)).append('"');
		if (accesskey.length() > 0)
			sb.append(" accesskey=\"").append(HtmlUtil.HTMLEncode(accesskey)).append('"');
		sb.append('>');
		// Same line ends as breakText; nothing is wrapped here, each part is encoded and parted by
		// <br>.
		String[] parts = string("displayValue").split("\r\n|\n|\r", -1);
		for (int i = 0; i < parts.length; i++) {
			if (i > 0)
				sb.append("<br>");
			sb.append(HtmlUtil.HTMLEncode(parts[i]));
		}
		return sb.append("</a>").toString();
	}

	public String getStyle()
	{
		StringBuffer sb = new StringBuffer();
		String face = string("fontFace");
		if (face.length() > 0)
			sb.append("font-family:").append(face).append(';');
		if (bool("fontBold"))
			sb.append("font-weight:bold;");
		if (bool("fontItalic"))
			sb.append("font-style:italic;");
		Object fore = value("foreground");
		if (fore instanceof Color)
			sb.append("color:").append(cssColor((Color) fore)).append(';');
		Object back = value("background");
		if (back instanceof Color)
			sb.append("background-color:").append(cssColor((Color) back)).append(';');
		int hAlign = number("HorizontalAlignment");
		// Always written; a missing alignment is left, as in layout.
		sb.append("text-align:").append(hAlign == 1 ? "right" : hAlign == 2 ? "center" : "left").append(';');
		return sb.toString();
	}

	private static String cssColor(Color c)
	{
		// Alpha is dropped and the hex padded to six digits: 0x00ff00 gives "ff00", then "#00" +
		// "ff00" = "#00ff00".
		String hex = Integer.toHexString(c.getRGB() & 0xffffff);
		return "#000000".substring(0, 7 - hex.length()) + hex;
	}

	/** @return the URL of the link, "" when it has none */
	public String[] getHyperLinks()
	{
		// Always one link, matching the one area of getHyperLinkAreas().
		return new String[] { url };
	}

	/** @return the box of the link in pixels, the whole hyperlink */
	public Rectangle[] getHyperLinkAreas()
	{
		Rectangle b = getBounds();
		// Relative to the hyperlink, so the origin is 0,0 wherever it is placed.
		return new Rectangle[] { new Rectangle(0, 0, b.width, b.height) };
	}

	/** @return the language of the link's target, one for each link */
	public String[] getHreflangs()
	{
		return new String[] { hreflang };
	}

	/** @return the access key of the link, one for each link */
	public String[] getAccesskeys()
	{
		return new String[] { accesskey };
	}

	// ---------------------------------------------------------------- stream

	/**
	 * Reads, after the bounds: the link (URL, language, access key, target), the display value,
	 * the tool tip, the colors (the background after a flag), the font, word wrap, whether the
	 * link is on in HTML, Excel and PDF, and the image as PNG bytes after their count (0: none).
	 */
	protected void readProperties(DataInput in, DSDataStreamable ds) throws IOException, JRStopEngineException
	{
		// The reads must follow writeOwn's order exactly, after the fields of every visible
		// result.
		super.readProperties(in, ds);
		url = in.readUTF();
		hreflang = in.readUTF();
		accesskey = in.readUTF();
		put("target", in.readUTF());
		put("displayValue", in.readUTF());
		put("toolTipText", in.readUTF());
		put("foreground", new Color(in.readInt()));
		// A false flag means no background, and no color int follows.
		put("background", in.readBoolean() ? new Color(in.readInt()) : null);
		put("fontFace", in.readUTF());
		put("fontBold", Boolean.valueOf(in.readBoolean()));
		put("fontItalic", Boolean.valueOf(in.readBoolean()));
		put("fontSize", new Integer(in.readInt()));
		put("wordWrap", Boolean.valueOf(in.readBoolean()));
		put("EnableHyperlinkOnHTML", Boolean.valueOf(in.readBoolean()));
		put("EnableHyperlinkOnExcel", Boolean.valueOf(in.readBoolean()));
		put("EnableHyperlinkOnPDF", Boolean.valueOf(in.readBoolean()));
		// A count of 0 or less means no image, and no bytes follow.
		int length = in.readInt();
		Image image = null;
		if (length > 0) {
			byte[] png = new byte[length];
			in.readFully(png);
			// ImageIO.read gives null for bytes it can't decode, which is then kept as no image.
			image = ImageIO.read(new ByteArrayInputStream(png));
		}
		put("displayImage", image);
		// Drops the cached layout so the lines come from the values just read.
		lines = null;
	}

	protected void writeProperties(DataOutput out) throws IOException
	{
		super.writeProperties(out);
		writeOwn(out);
	}

	protected int propLength()
	{
		// Measured by writing the same bytes writeProperties writes, image included, so the two
		// lengths always agree.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			writeOwn(new DataOutputStream(bos));
		}
		catch (IOException e) {
			// a byte array does not fail
		}
		return super.propLength() + bos.size();
	}

	private void writeOwn(DataOutput out) throws IOException
	{
		out.writeUTF(url);
		out.writeUTF(hreflang);
		out.writeUTF(accesskey);
		out.writeUTF(string("target"));
		out.writeUTF(string("displayValue"));
		out.writeUTF(string("toolTipText"));
		Object fore = value("foreground");
		// A missing foreground is written as blue, the template's default.
		out.writeInt(fore instanceof Color ? ((Color) fore).getRGB() : Color.blue.getRGB());
		Object back = value("background");
		out.writeBoolean(back instanceof Color);
		if (back instanceof Color)
			out.writeInt(((Color) back).getRGB());
		out.writeUTF(string("fontFace"));
		out.writeBoolean(bool("fontBold"));
		out.writeBoolean(bool("fontItalic"));
		out.writeInt(number("fontSize"));
		out.writeBoolean(bool("wordWrap"));
		// A flag that was never set is written as enabled.
		out.writeBoolean(value("EnableHyperlinkOnHTML") == null || bool("EnableHyperlinkOnHTML"));
		out.writeBoolean(value("EnableHyperlinkOnExcel") == null || bool("EnableHyperlinkOnExcel"));
		out.writeBoolean(value("EnableHyperlinkOnPDF") == null || bool("EnableHyperlinkOnPDF"));
		byte[] png = pngBytes((Image) value("displayImage"));
		out.writeInt(png.length);
		out.write(png);
	}

	private static byte[] pngBytes(Image image) throws IOException
	{
		// An image whose size is not known yet (width or height -1) is written as none.
		if (image == null || image.getWidth(null) <= 0 || image.getHeight(null) <= 0)
			return new byte[0];
		BufferedImage bi;
		if (image instanceof BufferedImage) {
			bi = (BufferedImage) image;
		}
		else {
			// Other images are drawn into an ARGB buffer, keeping transparency, since ImageIO
			// writes only rendered images.
			bi = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
			Graphics g = bi.getGraphics();
			g.drawImage(image, 0, 0, null);
			g.dispose();
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ImageIO.write(bi, "png", bos);
		return bos.toByteArray();
	}

	public Object clone()
	{
		return dup(new JHyperLinkRslt());
	}

	public JRVisiableResult dup(JRVisiableResult r)
	{
		super.dup(r);
		if (r instanceof JHyperLinkRslt) {
			JHyperLinkRslt h = (JHyperLinkRslt) r;
			// The clone gets its own table but shares the PropertyValue objects; lines is not
			// copied.
			h.props = (Hashtable) props.clone();
			h.url = url;
			h.hreflang = hreflang;
			h.accesskey = accesskey;
		}
		return r;
	}
}

package jet.export.pdf;

import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import jet.Env;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.BaseFont;

/**
 * The PDF document of an export, which also chooses the iText font for each text. A font of the
 * font folder (a face starting with "*") is read from its TrueType file there, named after the
 * face (for example "*ArialNarrow" is "ArialNarrow.ttf"), and embedded when asked. The other
 * faces are drawn with the standard PDF fonts (Helvetica, Times, Courier, Symbol) in the
 * document's encoding; a text those cannot show is drawn with a file of the font folder of the
 * same face, when there is one. The fonts are created once per document.
 */
class PdfExt extends Document {

	/**
	 * Cp1252 until setEncoding gives another.
	 */
	private String encoding = BaseFont.WINANSI;
	private HashMap baseFonts = new HashMap();

	PdfExt() {
		super();
	}

	/** the encoding of the standard fonts; an empty or null encoding keeps Cp1252 */
	void setEncoding(String encoding) {
		// The trimmed value is stored, so the same encoding given with spaces still empties the
		// cache once.
		if (encoding != null && encoding.trim().length() > 0 && !encoding.equals(this.encoding)) {
			this.encoding = encoding.trim();
			// The whole cache is emptied, the fonts of the font folder too, so they are read
			// again.
			baseFonts.clear();
		}
	}

	String getEncoding() {
		return encoding;
	}

	/**
	 * The font to draw text with font.
	 *
	 * @param text the text to draw
	 * @param font the font of the text
	 * @param embedded whether a font of the font folder is embedded in the PDF
	 * @param jFont whether the font of the font folder is used
	 */
	BaseFont getBaseFont(String text, PDFFont font, boolean embedded, boolean jFont)
			throws DocumentException, IOException {
		// A font of the folder whose file is missing falls back to the standard font.
		if (jFont) {
			BaseFont bf = fileFont(font.getName(), embedded);
			if (bf != null)
				return bf;
		}
		BaseFont bf = standardFont(font);
		// A null text skips the check and keeps the standard font.
		if (text != null && !canShow(bf, text)) {
			// Tried even when jFont is false. For a jFont whose file is missing, the cached null
			// comes back and the standard font is kept.
			BaseFont fromFile = fileFont(font.getName(), embedded);
			if (fromFile != null)
				return fromFile;
		}
		return bf;
	}

	private static boolean canShow(BaseFont bf, String text) {
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Whitespace is not checked, so an empty text or a text of spaces only always counts
			// as shown.
			if (!Character.isWhitespace(c) && !bf.charExists(c))
				return false;
		}
		return true;
	}

	/** the standard PDF font nearest to the face, with the font's style */
	private BaseFont standardFont(PDFFont font) throws DocumentException, IOException {
		// Matched by lowercase substring in this order: a face with "symbol" is Symbol whatever
		// else it holds, "serif" without "sans" is Times, and "sansserif" falls through to
		// Helvetica. Symbol ignores bold and italic.
		String face = font.getName().toLowerCase();
		boolean bold = (font.getStyle() & Font.BOLD) != 0;
		boolean italic = (font.getStyle() & Font.ITALIC) != 0;
		String name;
		if (face.indexOf("symbol") > -1)
			name = BaseFont.SYMBOL;
		else if (face.indexOf("courier") > -1 || face.indexOf("mono") > -1)
			name = bold ? (italic ? BaseFont.COURIER_BOLDOBLIQUE : BaseFont.COURIER_BOLD)
					: (italic ? BaseFont.COURIER_OBLIQUE : BaseFont.COURIER);
		else if (face.indexOf("times") > -1 || (face.indexOf("serif") > -1 && face.indexOf("sans") < 0))
			name = bold ? (italic ? BaseFont.TIMES_BOLDITALIC : BaseFont.TIMES_BOLD)
					: (italic ? BaseFont.TIMES_ITALIC : BaseFont.TIMES_ROMAN);
		else
			name = bold ? (italic ? BaseFont.HELVETICA_BOLDOBLIQUE : BaseFont.HELVETICA_BOLD)
					: (italic ? BaseFont.HELVETICA_OBLIQUE : BaseFont.HELVETICA);
		// The key holds the encoding, so the same font in two encodings is cached twice.
		String key = name + "/" + encoding;
		BaseFont bf = (BaseFont) baseFonts.get(key);
		if (bf == null) {
			try {
				bf = BaseFont.createFont(name, encoding, BaseFont.NOT_EMBEDDED);
			} catch (DocumentException e) {
				// an encoding the standard fonts do not know
				bf = BaseFont.createFont(name, BaseFont.WINANSI, BaseFont.NOT_EMBEDDED);
			}
			baseFonts.put(key, bf);
		}
		return bf;
	}

	/** the TrueType font of the font folder named name, or null when there is no such file */
	private BaseFont fileFont(String name, boolean embedded) throws DocumentException, IOException {
		// Lowercase, so the face matches the file name in any case. The embedding flag is part of
		// the key because the same file embedded and not embedded are two different fonts.
		String key = "file/" + name.toLowerCase() + "/" + embedded;
		// containsKey, not a null check of get: a missing file is cached as null, so the folder is
		// listed only once per name.
		if (baseFonts.containsKey(key))
			return (BaseFont) baseFonts.get(key);
		BaseFont bf = null;
		String dir = Env.getFontPath();
		// No font path, or a folder that cannot be listed, leaves the font null.
		File[] files = dir == null ? null : new File(dir).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			String fileName = files[i].getName().toLowerCase();
			// A .ttf or .otf file of that name, in any case; the first one in listing order wins.
			if (fileName.equals(name.toLowerCase() + ".ttf") || fileName.equals(name.toLowerCase() + ".otf")) {
				// Identity-H addresses glyphs by Unicode, so any character the file holds can be
				// written whatever the document's encoding.
				bf = BaseFont.createFont(files[i].getAbsolutePath(), BaseFont.IDENTITY_H, embedded);
				break;
			}
		}
		baseFonts.put(key, bf);
		return bf;
	}
}

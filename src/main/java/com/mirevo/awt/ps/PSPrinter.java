package com.mirevo.awt.ps;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.imageio.ImageIO;

/**
 * Writes a PostScript (level 2) document, a page at a time: each page is painted on an image at
 * SCALE times the page's 72 points an inch, and the image goes into the document as JPEG data.
 * Texts go over the image as PostScript text. Without noMargin a page is scaled down to fit the
 * printable area of the printer.
 */
public class PSPrinter extends PSGraphics {
	/** Image pixels per PostScript point. */
	private static final int SCALE = 3;

	private final PrintStream out;
	private final boolean noMargin;
	/**
	 * Letter size in points, 8.5 by 11 inches, until setPageSize is called.
	 */
	private int pageWidth = 612;
	private int pageHeight = 792;
	private Rectangle clip;
	private BufferedImage page;
	private int pages = 0;

	public PSPrinter(File file, boolean noMargin) throws IOException {
		this(new FileOutputStream(file), noMargin);
	}

	public PSPrinter(OutputStream os, boolean noMargin) {
		// There is no page yet; startPage sets impl.
		super(null);
		// Buffered without autoflush, so output reaches the stream by close at the latest.
		this.out = new PrintStream(new BufferedOutputStream(os), false);
		this.noMargin = noMargin;
	}

	public void startDoc() {
		out.print("%!PS-Adobe-3.0\n%%LanguageLevel: 2\n%%Pages: (atend)\n%%EndComments\n");
	}

	/**
	 * Sets the size of the pages to come, in inches.
	 */
	public void setPageSize(double width, double height) {
		// Example: 8.5 inches gives 612 points.
		pageWidth = (int) Math.round(width * 72);
		pageHeight = (int) Math.round(height * 72);
	}

	public void setClip(int x, int y, int width, int height) {
		// Kept so every new page gets the clip; it applies now as well if a page is open.
		clip = new Rectangle(x, y, width, height);
		if (impl != null) {
			impl.setClip(x, y, width, height);
		}
	}

	/**
	 * Starts a blank page to paint on.
	 */
	public void startPage() {
		// Example: a 612 x 792 page gives a 1836 x 2376 image.
		page = new BufferedImage(pageWidth * SCALE, pageHeight * SCALE, BufferedImage.TYPE_INT_RGB);
		impl = page.createGraphics();
		text = new StringBuffer();
		impl.setColor(Color.white);
		// A new RGB image starts black, so it is filled white first.
		impl.fillRect(0, 0, page.getWidth(), page.getHeight());
		impl.setColor(Color.black);
		impl.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		impl.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// Scaled after the fill, so the fill covers every pixel and the painting works in points.
		impl.scale(SCALE, SCALE);
		if (clip != null) {
			// The clip is in points, so it is set after the scale.
			impl.setClip(clip.x, clip.y, clip.width, clip.height);
		}
	}

	/**
	 * Ends the page and writes it to the document.
	 */
	public void dispose() {
		// Without a started page there is nothing to write, so a second dispose does nothing.
		if (page == null) {
			return;
		}
		impl.dispose();
		pages++;
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		try {
			ImageIO.write(page, "jpeg", jpeg);
		} catch (IOException e) {
			// an image in memory does not fail to write
			throw new IllegalStateException(e);
		}
		// The page's label and its ordinal are both counted from 1.
		out.print("%%Page: " + pages + " " + pages + "\n");
		out.print("<< /PageSize [" + pageWidth + " " + pageHeight + "] >> setpagedevice\ngsave\n");
		// The page only ever shrinks: s is the smaller of the width and height ratios and is
		// applied only below 1.
		if (!noMargin) {
			// fit the page into the printable area, keeping its proportions
			out.print("clippath pathbbox newpath /ury exch def /urx exch def /lly exch def /llx exch def\n"
					+ "/s urx llx sub " + pageWidth + " div ury lly sub " + pageHeight + " div 2 copy gt {exch} if pop def\n"
					+ "s 1 lt { llx lly translate s s scale } if\n");
		}
		// The image fills the unit square, scaled up to the page's size in points.
		out.print("gsave\n" + pageWidth + " " + pageHeight + " scale\n/DeviceRGB setcolorspace\n");
		// The ImageMatrix flips the rows, since the image is stored top row first.
		out.print("<< /ImageType 1 /Width " + page.getWidth() + " /Height " + page.getHeight()
				+ " /BitsPerComponent 8 /Decode [0 1 0 1 0 1] /ImageMatrix [" + page.getWidth() + " 0 0 -"
				+ page.getHeight() + " 0 " + page.getHeight() + "]\n"
				+ "/DataSource currentfile /ASCII85Decode filter /DCTDecode filter >> image\n");
		// Encoded to match the ASCII85Decode filter, which hands the JPEG bytes to DCTDecode.
		writeAscii85(jpeg.toByteArray());
		// Text coordinates are image pixels: move the origin to the top, divide by SCALE and flip
		// y.
		out.print("grestore\n0 " + pageHeight + " translate 1 " + SCALE + " div dup neg scale\n" + text + "grestore\nshowpage\n");
		// Cleared so that a dispose without a new startPage writes nothing.
		page = null;
		impl = null;
		text = null;
	}

	/**
	 * Readies the printer for the next page.
	 */
	public void reset() {
		// Drops the current page unwritten, so its painting is lost.
		page = null;
		impl = null;
	}

	/**
	 * Ends the document and closes its output.
	 */
	public void close() {
		// startDoc deferred %%Pages with (atend), so the count is written here.
		out.print("%%Trailer\n%%Pages: " + pages + "\n%%EOF\n");
		out.close();
	}

	private void writeAscii85(byte[] data) {
		int column = 0;
		for (int i = 0; i < data.length; i += 4) {
			// The last group may hold fewer than 4 bytes, which are padded with zeros.
			int n = Math.min(4, data.length - i);
			long word = 0;
			for (int j = 0; j < 4; j++) {
				word = (word << 8) | (j < n ? data[i + j] & 0xFF : 0);
			}
			// 'z' stands only for a full group of four zero bytes; a short final group never uses
			// it.
			if (word == 0 && n == 4) {
				out.print('z');
				column++;
			} else {
				char[] c = new char[5];
				for (int j = 4; j >= 0; j--) {
					c[j] = (char) ('!' + word % 85);
					word /= 85;
				}
				// A group of n bytes writes n + 1 characters, so 2 trailing bytes give 3.
				out.print(new String(c, 0, n + 1));
				column += n + 1;
			}
			// Lines break once they reach 72 columns, so a line may run to 76.
			if (column >= 72) {
				out.print('\n');
				column = 0;
			}
		}
		// ~> ends the ASCII85 data.
		out.print("~>\n");
	}
}

package com.mirevo.awt.ps;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import com.mirevo.awt.JGraphics;

/**
 * The graphics of a PostScript page: the report paints with the plain Graphics calls, which
 * draw on the page's image; texts go into the page as PostScript text, in the image's pixels.
 */
public class PSGraphics extends JGraphics {
	/** The PostScript of the texts drawn on the page so far. */
	protected StringBuffer text;

	/**
	 * text stays null until a subclass sets it, and drawString needs it.
	 */
	protected PSGraphics(Graphics2D impl) {
		super(impl);
	}

	private PSGraphics(Graphics2D impl, StringBuffer text) {
		super(impl);
		this.text = text;
	}

	public Graphics create() {
		// Copies share text, so strings drawn through any copy land on the same page.
		return new PSGraphics((Graphics2D) impl.create(), text);
	}

	public void drawString(String s, int x, int y) {
		drawString(s, (float) x, (float) y);
	}

	/**
	 * Shows the text in the font, colour and clip of the graphics (Helvetica of the font's style).
	 */
	public void drawString(String s, float x, float y) {
		AffineTransform t = impl.getTransform();
		// The point goes through impl's transform, so the text sits in image pixels like the
		// painting does.
		Point2D p = t.transform(new Point2D.Float(x, y), null);
		Font font = impl.getFont();
		Color c = impl.getColor();
		String[] names = {"Helvetica", "Helvetica-Bold", "Helvetica-Oblique", "Helvetica-BoldOblique"};
		text.append("gsave\n");
		Shape clip = impl.getClip();
		if (clip != null) {
			// The clip in image pixels; a clip that is not rectangular is reduced to its bounding
			// box.
			Rectangle2D r = t.createTransformedShape(clip).getBounds2D();
			text.append(r.getX() + " " + r.getY() + " " + r.getWidth() + " " + r.getHeight() + " rectclip\n");
		}
		// Size in pixels: the font size times the vertical scale, so 10pt at scale 3 gives 30.
		float size = (float) (font.getSize2D() * t.getScaleY());
		// Style bits 1 (bold) and 2 (italic) index names. The negative y size keeps glyphs upright
		// on a page whose y axis runs down.
		text.append("/" + names[font.getStyle() & 3] + " findfont [" + size + " 0 0 " + (-size) + " 0 0] makefont setfont\n");
		text.append(c.getRed() / 255f + " " + c.getGreen() / 255f + " " + c.getBlue() / 255f + " setrgbcolor\n");
		text.append(p.getX() + " " + p.getY() + " moveto (");
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			// Parentheses and backslash must be escaped inside a PostScript string.
			if (ch == '(' || ch == ')' || ch == '\\') {
				text.append('\\');
			}
			// Characters outside printable ASCII are written as '?'.
			text.append(ch < 32 || ch > 126 ? '?' : ch);
		}
		text.append(") show\ngrestore\n");
	}
}

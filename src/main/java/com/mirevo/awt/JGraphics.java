/*
 * Wraps a Graphics2D and forwards every drawing, state and transform call to it unchanged, so
 * painting code can test for JGraphics (or call getImpl) to know that a graphics came from the
 * engine. The only state is the protected impl field, which each method reads at call time.
 * Subclasses such as PSPrinter replace impl between pages, so the wrapper draws through whatever
 * impl holds at that moment. createGraphics brings foreign graphics in, and create makes the
 * wrapped copies that nested painting gets; subclasses override create to keep their own type on
 * the copy.
 */
package com.mirevo.awt;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.Map;

/**
 * The engine's graphics: it draws through the Graphics2D it wraps (getImpl), so the report's
 * painting code can tell its own graphics from others.
 */
public class JGraphics extends Graphics2D {
	/** The graphics this one draws through. */
	protected Graphics2D impl;

	/**
	 * impl may be null here, since PSPrinter passes null and sets impl at each page start; every
	 * forwarded call needs impl set first.
	 */
	protected JGraphics(Graphics2D impl) {
		this.impl = impl;
	}

	/**
	 * Wraps a graphics in a JGraphics; a graphics that is no Graphics2D (an old print job's) is
	 * returned as it is.
	 */
	public static Graphics createGraphics(Graphics g) {
		// The second test keeps a JGraphics from being wrapped twice, so getImpl never returns
		// another wrapper. For example, a Graphics2D from an image yields a new JGraphics, and
		// passing that result in again returns it as it is.
		if (g instanceof Graphics2D && !(g instanceof JGraphics)) {
			return new JGraphics((Graphics2D) g);
		}
		// A plain Graphics, or one that is already a JGraphics, comes back unchanged, so callers
		// cannot assume the result is a new wrapper.
		return g;
	}

	/**
	 * @return the graphics this one draws through
	 */
	public Graphics2D getImpl() {
		// This is the live wrapped object that every method of this class forwards to, so state
		// set on it (colour, clip, transform) is the state this wrapper reports and draws with.
		return impl;
	}

	/**
	 * Copies the wrapped graphics and wraps the copy, so a translate or clip on the copy leaves
	 * this one alone while the copy stays a JGraphics. Subclasses with extra state override this,
	 * as JPrinterGraphics and PSGraphics do; otherwise their copies would lose that state.
	 */
	public Graphics create() {
		return new JGraphics((Graphics2D) impl.create());
	}

	public void addRenderingHints(Map hints) {
		impl.addRenderingHints(hints);
	}

	public void clearRect(int x, int y, int width, int height) {
		impl.clearRect(x, y, width, height);
	}

	public void clipRect(int x, int y, int width, int height) {
		impl.clipRect(x, y, width, height);
	}

	public void clip(Shape s) {
		impl.clip(s);
	}

	public void copyArea(int x, int y, int width, int height, int dx, int dy) {
		impl.copyArea(x, y, width, height, dx, dy);
	}

	/**
	 * Releases only the wrapped graphics, the one resource held here; the wrapper is not drawn
	 * with afterwards. PSPrinter overrides this to end and write a page.
	 */
	public void dispose() {
		impl.dispose();
	}

	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		impl.drawArc(x, y, width, height, startAngle, arcAngle);
	}

	public void drawGlyphVector(GlyphVector g, float x, float y) {
		impl.drawGlyphVector(g, x, y);
	}

	public boolean drawImage(Image img, AffineTransform xform, ImageObserver obs) {
		return impl.drawImage(img, xform, obs);
	}

	public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
		return impl.drawImage(img, x, y, bgcolor, observer);
	}

	public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {
		return impl.drawImage(img, x, y, width, height, bgcolor, observer);
	}

	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer) {
		return impl.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor, observer);
	}

	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer) {
		return impl.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
	}

	public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
		return impl.drawImage(img, x, y, width, height, observer);
	}

	public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
		return impl.drawImage(img, x, y, observer);
	}

	public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) {
		impl.drawImage(img, op, x, y);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		impl.drawLine(x1, y1, x2, y2);
	}

	public void drawOval(int x, int y, int width, int height) {
		impl.drawOval(x, y, width, height);
	}

	public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		impl.drawPolygon(xPoints, yPoints, nPoints);
	}

	public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
		impl.drawPolyline(xPoints, yPoints, nPoints);
	}

	public void drawRenderableImage(RenderableImage img, AffineTransform xform) {
		impl.drawRenderableImage(img, xform);
	}

	public void drawRenderedImage(RenderedImage img, AffineTransform xform) {
		impl.drawRenderedImage(img, xform);
	}

	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		impl.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
	}

	/**
	 * PSGraphics overrides the two String overloads of drawString to write PostScript text. The
	 * AttributedCharacterIterator overloads below still forward here, so on a PostScript page they
	 * draw into the page image.
	 */
	public void drawString(String str, float x, float y) {
		impl.drawString(str, x, y);
	}

	public void drawString(String str, int x, int y) {
		impl.drawString(str, x, y);
	}

	public void drawString(AttributedCharacterIterator iterator, float x, float y) {
		impl.drawString(iterator, x, y);
	}

	public void drawString(AttributedCharacterIterator iterator, int x, int y) {
		impl.drawString(iterator, x, y);
	}

	public void draw(Shape s) {
		impl.draw(s);
	}

	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		impl.fillArc(x, y, width, height, startAngle, arcAngle);
	}

	public void fillOval(int x, int y, int width, int height) {
		impl.fillOval(x, y, width, height);
	}

	public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		impl.fillPolygon(xPoints, yPoints, nPoints);
	}

	public void fillRect(int x, int y, int width, int height) {
		impl.fillRect(x, y, width, height);
	}

	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		impl.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
	}

	public void fill(Shape s) {
		impl.fill(s);
	}

	public Color getBackground() {
		return impl.getBackground();
	}

	public Rectangle getClipBounds() {
		return impl.getClipBounds();
	}

	public Shape getClip() {
		return impl.getClip();
	}

	public Color getColor() {
		return impl.getColor();
	}

	public Composite getComposite() {
		return impl.getComposite();
	}

	public GraphicsConfiguration getDeviceConfiguration() {
		return impl.getDeviceConfiguration();
	}

	/**
	 * Measures with the wrapped graphics' render context; a JFont passed in gets impl's metrics,
	 * not the ones cached by JFont.getFontMetrics.
	 */
	public FontMetrics getFontMetrics(Font f) {
		return impl.getFontMetrics(f);
	}

	public FontRenderContext getFontRenderContext() {
		return impl.getFontRenderContext();
	}

	public Font getFont() {
		return impl.getFont();
	}

	public Paint getPaint() {
		return impl.getPaint();
	}

	public Object getRenderingHint(RenderingHints.Key hintKey) {
		return impl.getRenderingHint(hintKey);
	}

	public RenderingHints getRenderingHints() {
		return impl.getRenderingHints();
	}

	public Stroke getStroke() {
		return impl.getStroke();
	}

	/**
	 * Graphics2D.getTransform returns a copy, so changing the result does not move later drawing;
	 * setTransform or transform does that.
	 */
	public AffineTransform getTransform() {
		return impl.getTransform();
	}

	public boolean hit(Rectangle rect, Shape s, boolean onStroke) {
		return impl.hit(rect, s, onStroke);
	}

	public void rotate(double theta, double x, double y) {
		impl.rotate(theta, x, y);
	}

	public void rotate(double theta) {
		impl.rotate(theta);
	}

	public void scale(double sx, double sy) {
		impl.scale(sx, sy);
	}

	public void setBackground(Color color) {
		impl.setBackground(color);
	}

	/**
	 * PSPrinter overrides only this int overload, to keep the clip across pages. The Shape
	 * overload below and clipRect reach only the current page's graphics.
	 */
	public void setClip(int x, int y, int width, int height) {
		impl.setClip(x, y, width, height);
	}

	public void setClip(Shape clip) {
		impl.setClip(clip);
	}

	public void setColor(Color c) {
		impl.setColor(c);
	}

	public void setComposite(Composite comp) {
		impl.setComposite(comp);
	}

	public void setFont(Font font) {
		impl.setFont(font);
	}

	public void setPaintMode() {
		impl.setPaintMode();
	}

	public void setPaint(Paint paint) {
		impl.setPaint(paint);
	}

	public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) {
		impl.setRenderingHint(hintKey, hintValue);
	}

	public void setRenderingHints(Map hints) {
		impl.setRenderingHints(hints);
	}

	public void setStroke(Stroke s) {
		impl.setStroke(s);
	}

	/**
	 * Replaces the whole transform, including scaling that the creator of impl set up (PSPrinter
	 * scales by SCALE at each page start).
	 */
	public void setTransform(AffineTransform Tx) {
		impl.setTransform(Tx);
	}

	public void setXORMode(Color c1) {
		impl.setXORMode(c1);
	}

	public void shear(double shx, double shy) {
		impl.shear(shx, shy);
	}

	/**
	 * Composes Tx with the current transform, so scaling already in place is kept; setTransform
	 * above would discard it.
	 */
	public void transform(AffineTransform Tx) {
		impl.transform(Tx);
	}

	public void translate(double tx, double ty) {
		impl.translate(tx, ty);
	}

	public void translate(int x, int y) {
		impl.translate(x, y);
	}
}

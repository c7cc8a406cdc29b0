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

	protected JGraphics(Graphics2D impl) {
		this.impl = impl;
	}

	/**
	 * Wraps a graphics in a JGraphics; a graphics that is no Graphics2D (an old print job's) is
	 * returned as it is.
	 */
	public static Graphics createGraphics(Graphics g) {
		if (g instanceof Graphics2D && !(g instanceof JGraphics)) {
			return new JGraphics((Graphics2D) g);
		}
		return g;
	}

	/**
	 * @return the graphics this one draws through
	 */
	public Graphics2D getImpl() {
		return impl;
	}

	public Graphics create() {
		return new JGraphics((Graphics2D) impl.create());
	}

	public void addRenderingHints(Map a0) {
		impl.addRenderingHints(a0);
	}

	public void clearRect(int a0, int a1, int a2, int a3) {
		impl.clearRect(a0, a1, a2, a3);
	}

	public void clipRect(int a0, int a1, int a2, int a3) {
		impl.clipRect(a0, a1, a2, a3);
	}

	public void clip(Shape a0) {
		impl.clip(a0);
	}

	public void copyArea(int a0, int a1, int a2, int a3, int a4, int a5) {
		impl.copyArea(a0, a1, a2, a3, a4, a5);
	}

	public void dispose() {
		impl.dispose();
	}

	public void drawArc(int a0, int a1, int a2, int a3, int a4, int a5) {
		impl.drawArc(a0, a1, a2, a3, a4, a5);
	}

	public void drawGlyphVector(GlyphVector a0, float a1, float a2) {
		impl.drawGlyphVector(a0, a1, a2);
	}

	public boolean drawImage(Image a0, AffineTransform a1, ImageObserver a2) {
		return impl.drawImage(a0, a1, a2);
	}

	public boolean drawImage(Image a0, int a1, int a2, Color a3, ImageObserver a4) {
		return impl.drawImage(a0, a1, a2, a3, a4);
	}

	public boolean drawImage(Image a0, int a1, int a2, int a3, int a4, Color a5, ImageObserver a6) {
		return impl.drawImage(a0, a1, a2, a3, a4, a5, a6);
	}

	public boolean drawImage(Image a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, Color a9, ImageObserver a10) {
		return impl.drawImage(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10);
	}

	public boolean drawImage(Image a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, ImageObserver a9) {
		return impl.drawImage(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9);
	}

	public boolean drawImage(Image a0, int a1, int a2, int a3, int a4, ImageObserver a5) {
		return impl.drawImage(a0, a1, a2, a3, a4, a5);
	}

	public boolean drawImage(Image a0, int a1, int a2, ImageObserver a3) {
		return impl.drawImage(a0, a1, a2, a3);
	}

	public void drawImage(BufferedImage a0, BufferedImageOp a1, int a2, int a3) {
		impl.drawImage(a0, a1, a2, a3);
	}

	public void drawLine(int a0, int a1, int a2, int a3) {
		impl.drawLine(a0, a1, a2, a3);
	}

	public void drawOval(int a0, int a1, int a2, int a3) {
		impl.drawOval(a0, a1, a2, a3);
	}

	public void drawPolygon(int[] a0, int[] a1, int a2) {
		impl.drawPolygon(a0, a1, a2);
	}

	public void drawPolyline(int[] a0, int[] a1, int a2) {
		impl.drawPolyline(a0, a1, a2);
	}

	public void drawRenderableImage(RenderableImage a0, AffineTransform a1) {
		impl.drawRenderableImage(a0, a1);
	}

	public void drawRenderedImage(RenderedImage a0, AffineTransform a1) {
		impl.drawRenderedImage(a0, a1);
	}

	public void drawRoundRect(int a0, int a1, int a2, int a3, int a4, int a5) {
		impl.drawRoundRect(a0, a1, a2, a3, a4, a5);
	}

	public void drawString(String a0, float a1, float a2) {
		impl.drawString(a0, a1, a2);
	}

	public void drawString(String a0, int a1, int a2) {
		impl.drawString(a0, a1, a2);
	}

	public void drawString(AttributedCharacterIterator a0, float a1, float a2) {
		impl.drawString(a0, a1, a2);
	}

	public void drawString(AttributedCharacterIterator a0, int a1, int a2) {
		impl.drawString(a0, a1, a2);
	}

	public void draw(Shape a0) {
		impl.draw(a0);
	}

	public void fillArc(int a0, int a1, int a2, int a3, int a4, int a5) {
		impl.fillArc(a0, a1, a2, a3, a4, a5);
	}

	public void fillOval(int a0, int a1, int a2, int a3) {
		impl.fillOval(a0, a1, a2, a3);
	}

	public void fillPolygon(int[] a0, int[] a1, int a2) {
		impl.fillPolygon(a0, a1, a2);
	}

	public void fillRect(int a0, int a1, int a2, int a3) {
		impl.fillRect(a0, a1, a2, a3);
	}

	public void fillRoundRect(int a0, int a1, int a2, int a3, int a4, int a5) {
		impl.fillRoundRect(a0, a1, a2, a3, a4, a5);
	}

	public void fill(Shape a0) {
		impl.fill(a0);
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

	public FontMetrics getFontMetrics(Font a0) {
		return impl.getFontMetrics(a0);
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

	public Object getRenderingHint(RenderingHints.Key a0) {
		return impl.getRenderingHint(a0);
	}

	public RenderingHints getRenderingHints() {
		return impl.getRenderingHints();
	}

	public Stroke getStroke() {
		return impl.getStroke();
	}

	public AffineTransform getTransform() {
		return impl.getTransform();
	}

	public boolean hit(Rectangle a0, Shape a1, boolean a2) {
		return impl.hit(a0, a1, a2);
	}

	public void rotate(double a0, double a1, double a2) {
		impl.rotate(a0, a1, a2);
	}

	public void rotate(double a0) {
		impl.rotate(a0);
	}

	public void scale(double a0, double a1) {
		impl.scale(a0, a1);
	}

	public void setBackground(Color a0) {
		impl.setBackground(a0);
	}

	public void setClip(int a0, int a1, int a2, int a3) {
		impl.setClip(a0, a1, a2, a3);
	}

	public void setClip(Shape a0) {
		impl.setClip(a0);
	}

	public void setColor(Color a0) {
		impl.setColor(a0);
	}

	public void setComposite(Composite a0) {
		impl.setComposite(a0);
	}

	public void setFont(Font a0) {
		impl.setFont(a0);
	}

	public void setPaintMode() {
		impl.setPaintMode();
	}

	public void setPaint(Paint a0) {
		impl.setPaint(a0);
	}

	public void setRenderingHint(RenderingHints.Key a0, Object a1) {
		impl.setRenderingHint(a0, a1);
	}

	public void setRenderingHints(Map a0) {
		impl.setRenderingHints(a0);
	}

	public void setStroke(Stroke a0) {
		impl.setStroke(a0);
	}

	public void setTransform(AffineTransform a0) {
		impl.setTransform(a0);
	}

	public void setXORMode(Color a0) {
		impl.setXORMode(a0);
	}

	public void shear(double a0, double a1) {
		impl.shear(a0, a1);
	}

	public void transform(AffineTransform a0) {
		impl.transform(a0);
	}

	public void translate(double a0, double a1) {
		impl.translate(a0, a1);
	}

	public void translate(int a0, int a1) {
		impl.translate(a0, a1);
	}
}

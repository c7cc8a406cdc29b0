package com.mirevo.awt;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * A font that measures its own text: renderers and exporters take its metrics from it rather
 * than from the toolkit.
 */
public class JFont extends Font {
	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so it is not serialized; a deserialized font measures itself again on first use.
	 */
	private transient FontMetrics metrics;

	public JFont(String name, int style, int size) {
		super(name, style, size);
	}

	/**
	 * @return the metrics of this font, measured once
	 */
	public synchronized FontMetrics getFontMetrics() {
		// Synchronized so that concurrent first calls measure only once.
		if (metrics == null) {
			// A 1x1 image gives a graphics to measure with, and needs no screen.
			Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
			try {
				metrics = g.getFontMetrics(this);
			} finally {
				g.dispose();
			}
		}
		return metrics;
	}
}

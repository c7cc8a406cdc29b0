package com.mirevo.awt.ps;

import java.awt.Graphics;
import java.awt.Graphics2D;

import com.mirevo.awt.JGraphics;

/**
 * The graphics of a PostScript page: the report paints with the plain Graphics calls, which
 * draw on the page's image.
 */
public class PSGraphics extends JGraphics {
	protected PSGraphics(Graphics2D impl) {
		super(impl);
	}

	public Graphics create() {
		return new PSGraphics((Graphics2D) impl.create());
	}
}

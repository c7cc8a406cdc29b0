package com.mirevo.awt;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PrinterJob;

/**
 * The engine's graphics of a page that a printer job prints.
 */
public class JPrinterGraphics extends JGraphics {
	private final PrinterJob printerJob;

	public JPrinterGraphics(Graphics2D impl, PrinterJob printerJob) {
		super(impl);
		this.printerJob = printerJob;
	}

	public Graphics create() {
		// Copies stay JPrinterGraphics with the same job, so painting code still sees a printed
		// page.
		return new JPrinterGraphics((Graphics2D) getImpl().create(), printerJob);
	}
}

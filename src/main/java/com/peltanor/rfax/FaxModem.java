/*
 * Stand-in for the fax modem driver of the fax library. A fax modem is a device on a serial
 * port, so this is a plain stand-in: it keeps the settings the caller gives, opens only a port
 * this machine has, reads the pages from the producer and reports the stages to a
 * FaxStatusListener, but it dials nothing: sendFax answers false and says so in lastError.
 */
package com.peltanor.rfax;

import java.awt.Image;
import java.io.IOException;

import javax.comm.CommPortIdentifier;
import javax.comm.NoSuchPortException;

/**
 * The fax modem on a serial port.
 */
public class FaxModem {
	/** 0 normal, 1 fine resolution. */
	public int resolution;
	/** The bit rate code. */
	public int bitRate;
	/** Seconds to wait for the modem's answers. */
	public int timeout;
	public boolean debug;
	public boolean directBitOrder;
	public int maxRetries;
	/** The fax class: 1, 2 or 20 (class 2.0). */
	public int faxClass;
	/** 0 none, 1 XON/XOFF, 2 RTS/CTS. */
	public int flowControl;
	public String ATFlowControlRTSCTS = "";
	public String ATFlowControlXONXOFF = "";
	public String ATFlowControlNone = "";
	/** Tone (true) or pulse dialing. */
	public boolean dialTone = true;
	/** The station id the modem sends. */
	public String ownId = "";
	/** What went wrong last. */
	public String lastError = "";

	private String portName = "";
	private String initString = "";
	private FaxProducer producer;

	public void setPortName(String portName) {
		this.portName = portName;
	}

	public void setInitString(String initString) {
		this.initString = initString;
	}

	/**
	 * Opens the port for sending the producer's pages.
	 */
	public void open(FaxProducer producer) throws IOException {
		// Stage 1 is reported before the check, so a listener sees it even when the port is
		// missing.
		progress(producer, 1, 0);
		try {
			// Only looks the port up, so a name this machine lacks fails here; the port is not
			// opened or held.
			CommPortIdentifier.getPortIdentifier(portName);
		} catch (NoSuchPortException e) {
			lastError = "no port " + portName;
			throw new IOException(lastError);
		}
		// The producer is kept only when the port exists; sendFax refuses to run without it.
		this.producer = producer;
		progress(producer, 2, 0);
	}

	/**
	 * Reads the pages and reports them; no modem answers, so the fax is not sent.
	 *
	 * @return whether the fax was sent
	 */
	public boolean sendFax(String number) throws IOException {
		if (producer == null) {
			throw new IOException("the modem is not open");
		}
		progress(producer, 3, 0);
		int page = 0;
		// Pages are asked for from index 0 until the producer returns null. With 3 pages: indexes
		// 0, 1, 2, then null at 3, leaving page at 3.
		for (Image img = producer.getFaxPage(page); img != null; img = producer.getFaxPage(++page)) {
			// Pages are reported counting from 1.
			progress(producer, 4, page + 1);
		}
		// No modem is driven here, so the answer is always false and lastError gives the reason.
		lastError = "no fax modem answers on " + portName + " (init " + initString + "): " + page
				+ " page(s) to " + number + " not sent";
		return false;
	}

	public void close() {
		// Closing a modem that is not open does nothing and reports no stage 5.
		if (producer != null) {
			progress(producer, 5, 0);
			producer = null;
		}
	}

	private static void progress(FaxProducer producer, int stage, int page) {
		// Only a producer that also implements FaxStatusListener hears the stages; others get
		// none.
		if (producer instanceof FaxStatusListener) {
			((FaxStatusListener) producer).faxProgress(stage, page);
		}
	}
}

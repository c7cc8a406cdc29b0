package com.peltanor.rfax;

/**
 * Follows a fax transmission. The stages are 1 opening the port, 2 initializing the modem,
 * 3 dialing, 4 sending a page, 5 closing, 6 converting the pages.
 */
public interface FaxStatusListener {
	/**
	 * pageno counts from 1 at stage 4; the other stages pass 0.
	 */
	public void faxProgress(int stage, int pageno);
}

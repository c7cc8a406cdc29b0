package com.peltanor.rfax;

import java.awt.Image;

/**
 * Hands the fax modem the pages to send.
 */
public interface FaxProducer {
	/**
	 * @return the page at the index (from 0), or null after the last page
	 */
	public Image getFaxPage(int index);
}

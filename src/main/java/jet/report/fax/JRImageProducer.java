package jet.report.fax;

import java.awt.Image;

/**
 * Hands out the pages of a result as images, for a fax to send.
 */
public interface JRImageProducer {

	/** the number of pages */
	public int getPageNumber();

	/** the image of the page at index (from 0), or null when it cannot be made */
	public Image getImage(int index);
}

package jet.report;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class JetRptMapTest {

	/** An embedded image set over a larger one reads back as set. */
	@Test
	public void smallerImageReplacesLargerOne() {
		JetRptMap map = new JetRptMap();
		map.setEmbedImage(new byte[12000]);
		map.setEmbedImage(new byte[100]);
		// A length of 100 rather than 12000 shows that none of the larger array is kept.
		assertEquals(100, map.getEmbedImageBytes().length);
	}
}

/*
 * Feeds pages one by one to TOCConverter and checks which page each leaf group of the table of
 * contents points to. Each page has at most one section, whose record index marks the record the
 * page starts with.
 */
package jet.ie;

import static org.junit.Assert.assertEquals;

import jet.datastream.DSLeafGroup;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.TOCNode;

import org.junit.Test;

public class TOCConverterTest {

	/**
	 * A record index of 0 or less gives a page with no section, which stands for a page without
	 * records.
	 */
	private static DSPage page(int pageNum, int recordIndex) {
		DSPage page = new DSPage(null, pageNum);
		if (recordIndex > 0) {
			DSSection section = new DSSection();
			section.setRecordIndex(recordIndex);
			page.add(section);
		}
		return page;
	}

	/** A group keeps the page its first record is on when a page without records follows it. */
	@Test
	public void pageWithoutRecordsGetsNoGroup() {
		// Two groups, east and west, each built with 10. East keeps page 1 even though page 2
		// follows it, and west is placed on page 3, whose section starts at record 11.
		TOCConverter converter = new TOCConverter(new DSLeafGroup[][] {{
				new DSLeafGroup(10, null, "east"), new DSLeafGroup(10, null, "west")}}, "sales", null);
		converter.addPage(page(1, 1));
		converter.addPage(page(2, 0));
		converter.addPage(page(3, 11));
		TOCNode root = converter.getTOC().getTOCNode();
		assertEquals(1, ((TOCNode) root.getNode(0)).getPage());
		assertEquals(3, ((TOCNode) root.getNode(1)).getPage());
	}
}

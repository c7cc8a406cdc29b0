package jet.upgrade;

import static org.junit.Assert.assertEquals;

import jet.report.JetLink;
import jet.report.JetRptPicture;

import org.junit.Test;

public class UpgradePicture8To910ImplTest {

	/** A picture linked to a report with no target component upgrades without a default target. */
	@Test
	public void linkWithoutTargetComponents() {
		JetRptPicture pic = new JetRptPicture();
		// Only two fields joined by JetLink.SEP, so no target component follows the report name.
		pic.getLinkProperty().set("0" + JetLink.SEP + "Detail.cls");
		new UpgradePicture8To910Impl().upgrade(pic);
		assertEquals("", pic.nameToProperty("LinkDefTargetCompInst").toString());
	}
}

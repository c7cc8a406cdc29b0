package jet.lc;

import jet.controls.JetObject;
import jet.ireport.IReport;

/**
 * A library component: a title, description and title bar, its content, configuration and
 * helper objects.
 */
public interface LCObject extends LCElement, IReport {
	/**
	 * The content, configuration and helper objects are kept apart from the title, the description
	 * and the title bar settings.
	 */
	public LCContent getContent();

	public LCConfiguration getConfigration();

	public LCAidObjects getAidObjects();

	public LCTitleBar getTitleBarSettings();

	public String getTitle();

	public void setTitle(String title);

	public String getDescription();

	public void setDescription(String description);

	public JetObject deepDupWithName();
}

package jet.thinviewer;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JPanel;

import jet.datastream.DSContainer;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSTextBox;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.udo.JRObjectRender;

/**
 * The panel of a logic control view that holds the controls of its configuration text box: each
 * object of the box becomes a live control (check box, text field, list...) at its place.
 */
public class JReportLCConfigPanel extends JPanel {

	public JReportLCConfigPanel(int width, int height) {
		// With no layout manager each control keeps the bounds of its object.
		setLayout(null);
		setSize(width, height);
		setPreferredSize(new Dimension(width, height));
	}

	/**
	 * Adds a control for each object of the text box; with all set, hidden objects get one too.
	 */
	public void create(DSTextBox text, boolean all) {
		// Controls from an earlier call are dropped, so create can be called again.
		removeAll();
		Vector children = text.getChildren();
		for (int i = 0; i < children.size(); i++) {
			JRObjectResult obj = (JRObjectResult) children.elementAt(i);
			JRObjectRender comp = JReportLCUtil.createViewObject(obj, all);
			// An object that is not visible has no bounds to place a control by, so it is skipped.
			if (comp == null || !(obj instanceof JRVisiableResult))
				continue;
			comp.setProperty(obj);
			// A multi-value container builds its own list in setProperty, so it is given no
			// children.
			if (obj instanceof DSContainer && !(obj instanceof DSMultiValueContainer)
					&& comp instanceof JReportContainerable)
				((JReportContainerable) comp).createChildren((DSContainer) obj);
			((Component) comp).setBounds(((JRVisiableResult) obj).getBounds());
			add((Component) comp);
		}
	}
}

/*
 * Builds Swing child components for a container result. createChildren clears the current
 * children, walks the result's children, turns each into a render component through
 * createComponent and adds it. createComponent follows DSReference chains to the data they point
 * at, skips results whose Invisible property is true, gets a view from JReportLCUtil, configures
 * and sizes it, and recurses into nested containers that are not multi-value containers. An
 * interruption while creating a child is logged and rethrown, which stops the loop; any other
 * failure is logged and that child is skipped.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.List;

import jet.datastream.DSContainer;
import jet.datastream.DSGroup;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSReference;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.udo.JRObjectRender;
import jet.util.JRInterruptedException;
import jet.util.PropertySetable;

public class JReportLCTextbox extends JReportNewContainer {

	public void setProperty(PropertySetable m) {
		super.setProperty(m);
	}

	@Override
	public void createChildren(DSContainer result) {
		removeAll();
		List childs = ViewerTools.copyList(result.getChildren());
		int size = childs.size();
		for (int i = 0; i < size; i++) {
			JRObjectResult child = (JRObjectResult)childs.get(i);
			JRObjectRender comp = null;
			try {
				comp = createComponent(child);
			} catch (JRInterruptedException ce) {
				if (JRLog.isError(2)) {
					JRLog.error(2, "JRInterruptedException", ce);
				}
				throw ce;
			} catch (Exception e) {
				ViewerTools.logError(2401503, e);
			}
			if (comp != null) {
				if (comp instanceof JReportLCButton) {
					// Buttons go to index 0, the front of the AWT child list, so they paint above
					// siblings added later.
					add((Component) comp, 0);
				} else {
					add((Component) comp);
				}
			}
			validate();
		}
	}

	public JRObjectRender createComponent(JRObjectResult result) {
		JRObjectRender view;
		// A reference may point to another reference, so unwrap until a concrete result is
		// reached.
		while (result instanceof DSReference) {
			result = ((DSReference)result).getRefData();
		}

		if (getBooleanPropertyByName(result, "Invisible")) {
			return null;
		}

		view = JReportLCUtil.createViewObject(result, false);
		if (view != null) {
			// Assumes any result that produced a view is a JRVisiableResult; its bounds size both
			// paragraphs and the component itself.
			JRVisiableResult vResult = (JRVisiableResult) result;
			view.setProperty(vResult);
			Rectangle bounds = vResult.getBounds();
			if (view instanceof JReportLCParagraph || view instanceof JReportParagraph) {
				((JReportParagraph)view).setActualSize(bounds);
			}

			if (vResult instanceof DSContainer) {
				// Multi-value containers do not get their children built here.
				if (!(vResult instanceof DSMultiValueContainer)) {
					((JReportContainerable)view).createChildren((DSContainer) vResult);
				}
			}
			// Chart platform views are not given the result's bounds here.
			if (!(view instanceof JReportChartPlatform)) {
				((Component)view).setBounds(bounds);
			}
		} else if (!(result instanceof DSGroup) && JRLog.isTrace(5)) {
			JRLog.trace(5, 2401518, result);
		}
		return view;
	}

}

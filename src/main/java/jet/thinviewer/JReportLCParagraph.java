/*
 * Creates the Swing component for one report object inside a thin-viewer paragraph. It resolves
 * reference chains first, skips invisible objects, and sizes the result from the object's bounds.
 * Plain containers get their children built recursively, while multi-value containers build their
 * own content from their render.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;

import java.awt.Component;
import java.awt.Rectangle;

import jet.datastream.DSContainer;
import jet.datastream.DSGroup;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSReference;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.udo.JRObjectRender;

public class JReportLCParagraph extends JReportParagraph
{

	public JRObjectRender createComponent(JRObjectResult obj)
	{
		int referLevel = 0;
		// Follows reference chains to the object they finally point to, so properties and
		// rendering come from that object.
		while (obj instanceof DSReference)
		{
			referLevel++;
			obj = ((DSReference)obj).getRefData();
		}
		
		if (getBooleanPropertyByName(obj, "Invisible"))
			return null;
				
		JRObjectRender	comp	= JReportLCUtil.createViewObject(obj, false);
		if (comp != null)
		{
			JRVisiableResult visiObj = (JRVisiableResult)obj;
			comp.setProperty(visiObj);
			Rectangle rect = visiObj.getBounds();
			if (comp instanceof JReportParagraph)
				((JReportParagraph)comp).setActualSize(rect);
			if ((visiObj instanceof DSContainer) && !(visiObj instanceof DSMultiValueContainer))
				((JReportContainerable)comp).createChildren((DSContainer)visiObj);
			// Chart components keep their own size rather than the object's bounds.
			if(!(comp instanceof JReportChartPlatform)){ //Chart don't setbounds
				((Component)comp).setBounds(rect);
			}
		} else {
			if (!(obj instanceof DSGroup) && JRLog.isTrace(5))
				JRLog.trace(5, 2401518, obj);
		}
		return comp;
	}
}

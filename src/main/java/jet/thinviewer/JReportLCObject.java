/*
 * Contract for thin-viewer controls that also apply a Render.
 */
package jet.thinviewer;

import java.awt.event.ActionListener;

import jet.datastream.render.Render;
import jet.udo.JRObjectRender;

interface JReportLCObject extends ActionListener, JRObjectRender
{
	public void treatRender(Render render);
}

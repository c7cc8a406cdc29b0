/*
 * Base Swing component for report containers. setProperty picks up the background, the resolution
 * and the container's starting Y offset. createChildren turns each child result of a DSContainer
 * into a renderer through createComponent, which places the renderer relative to this container
 * and recurses into nested containers. Hit testing goes through the shape field, which subclasses
 * must set before contains is called.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.List;

import javax.swing.JComponent;

import jet.connect.Record;
import jet.datastream.DSContainer;
import jet.datastream.DSGroup;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.util.CCUtil;
import jet.udo.JRObjectRender;
import jet.util.JRInterruptedException;
import jet.util.PropertySetable;

public class JReportAreaComponent extends JComponent implements JRObjectRender, JReportContainerable
{
	private static final long serialVersionUID = 1L;
	/**
	 * Hit-test shape; both contains methods dereference it, so it must be set before Swing asks
	 * whether a point lies inside.
	 */
	Shape shape = null;
    /**
     * Pixel offset of this container's first row in the report; the y of each child that does not
     * continue from earlier is shifted up by it.
     */
    protected int startY = 0;
    protected int resolution = 96;
   	int shapeType = 0;

    public boolean contains(Point p)
    {
    	return shape.contains(p);}
    
    public boolean contains(int x, int y)
    {
    	return shape.contains(x, y);
    }
    
    public void setProperty(PropertySetable ps)
    {
	Color c = getColorPropertyByName((JRObjectResult)ps, "Background");
	
	if(c != null)
	    setBackground((Color)c);

	resolution = ((JRObjectResult)ps).getResolution();
	// The PropertySetable must also be a DSContainer, since its start Y position is read here.
	startY = Unit.convertUnitToPixel(((DSContainer)ps).getStartYPos(), resolution);
    }

    public void setProperty(PropertySetable ps, Record r) { }

    public void createChildren(DSContainer container) 
    {
		removeAll();
		List children = ViewerTools.copyList(((DSContainer)container).getChildren());
		int count = children.size();
		for(int i = 0; i < count; i++)
		{
			JRObjectResult child = (JRObjectResult) children.get(i);
			JRObjectRender jroc = null;
			
			// An interruption is logged and rethrown, so the whole build stops; any other failure
			// is logged and skips only that child.
			try
			{
				jroc = createComponent(child);
			}
			catch(JRInterruptedException je)
			{
				if(JRLog.isError(2)) {
					JRLog.error(2, "JRInterruptedException", je);
				}
				throw je;
			}
			catch(Exception e) { ViewerTools.logError(2401503, e); }
			
			if(jroc != null)
			{
				add((Component)jroc);
			}
		}
    }

    protected JRObjectRender createComponent(JRObjectResult child)
    {
    	JRObjectRender jroc = null;
    	// false when the child was reached through a reference
    	boolean bFirst = true;
		JRObjectResult instance = child;
		// Follows chains of references to the data they point to, so the target object's own
		// properties are rendered.
		while (instance instanceof DSReference) {
			bFirst = false;
			instance = ((DSReference) instance).getRefData();
	    }
		if(getBooleanPropertyByName(instance, "Invisible"))
		    return null;
		    
		jroc = JReportViewer.createRender(instance);
		int opt = -1;
		if(jroc != null) 
		{
			JRVisiableResult dv = (JRVisiableResult)instance;
			jroc.setProperty(dv);
			Rectangle r = dv.getBounds();
			// A nonzero start Y position marks a child that continues from earlier, and it is
			// placed at the top. A section of a type-45 parent, or an embedded section of a
			// type-33 parent, keeps its distance below the parent's start instead, e.g. section y
			// 500 and parent start 300 give 200 units before pixel conversion.
			if(dv.getStartYPos() != 0)
			{
				opt = 0;
				if(dv instanceof DSSection) 
				{
					DSSection sc = (DSSection)dv;
					JRObjectResult parent = (JRObjectResult)sc.getParent();
					int parentType = parent.getObjectType();
					if(parentType == 45 ||
							(parentType == 33 &&
									CCUtil.getBooleanPropertyByName((JRObjectResult)sc, "Embedded")))
						opt = Math.max(0, sc.getY() - ((DSSubReport)parent).getStartYPos());
				}
				
				if(opt > 0) 
				{
					r.y = Unit.convertUnitToPixel(opt, resolution);
				}
				else 
					r.y = 0;
			} 
			else 
				r.y -= startY;   
						
			// Children not reached through a reference are clipped to this container. Those placed
			// at an offset are clipped to its full height; the rest are clipped to the space left
			// below r.y, e.g. height 100, r.y 70 and r.height 50 give 30.
			if(bFirst && opt > 0)
				r.height = Math.min(getBounds().height, r.height);
			else if(bFirst)
				r.height = Math.min(getBounds().height - r.y, r.height);
			
			//Producing ActualBound
			if(jroc instanceof JReportParagraph)
				((JReportParagraph)jroc).setActualSize(r);
			else if(jroc instanceof JReportParagraphText)
				((Component)jroc).setBounds(r);
			else if(jroc instanceof JReportChartPlatform){}
			else
				((Component)jroc).setBounds(r);
						  
			if(instance instanceof DSContainer) 
				((JReportContainerable)jroc).createChildren(
						(DSContainer)instance);
												
			// Chart platforms get their bounds only after their children are created.
			if(jroc instanceof JReportChartPlatform)
				((Component)jroc).setBounds(r);			
		}
		else
		{
			// A missing renderer is logged as an error unless the object is a group.
			if(!(instance instanceof DSGroup) && JRLog.isError(2)) {
				JRLog.error(2, 2401518, instance);
			}
		}
		return jroc;
	}
    
    
    /**
     * These lookups delegate to CCUtil, so subclasses read properties by name the same way.
     */
    protected Color getColorPropertyByName(JRObjectResult dv, String propertyName)
    {
	return CCUtil.getColorPropertyByName(dv, propertyName);
    }
    
    protected int getIntPropertyByName(JRObjectResult dv, String propertyName)
    {
	return CCUtil.getIntPropertyByName(dv, propertyName);
    }
    
    protected Image getImagePropertyByName(JRObjectResult dv, String propertyName)
    {
	return CCUtil.getImagePropertyByName(dv, propertyName);
    }
    
    protected String getStringPropertyByName(JRObjectResult dv, String propertyName)
    {
	return CCUtil.getStringPropertyByName(dv, propertyName);
    }

    protected boolean getBooleanPropertyByName(JRObjectResult dv, String propertyName)
    {
	return CCUtil.getBooleanPropertyByName(dv, propertyName);
    }
}

/*
 * Builds the report body's child components from its DSContainer, dispatching on object type.
 * Visible sections become section containers with their own children. Shape types go through
 * ViewerTools, and tables get only column components. Sub-report types get their own containers
 * and children, and anything else falls back to the inherited createComponent. An interruption
 * while building a section is rethrown; other section failures skip only that section.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.List;
import java.util.Vector;

import jet.datastream.DSColumn;
import jet.datastream.DSContainer;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSTable;
import jet.datastream.JRObjectResult;
import jet.udo.JRObjectRender;
import jet.util.JRInterruptedException;
import jet.util.PropertySetable;

public class JReportBody extends JReportNewContainer
{
	public JReportBody() { }

    public void setProperty(PropertySetable o)
	{
    	super.setProperty(o);
	}
    
	public void createChildren(DSContainer body){
		int paintAreaTop = 0;

		int paintAreaBottom = getSize().height -1;
		Vector sectionsCol = new Vector();
		
		List children = ViewerTools.copyList(body.getChildren());
		JRObjectResult child;
		int count = children.size();
		for(int i = 0; i < count; i++)
		{
			child = (JRObjectResult) children.get(i);
			int type = child.getObjectType();
			// section object types carry the 0x200 bit
			if((type & 0x200) == 0x200)
			{
				DSSection section = (DSSection)child;
				if(!getBooleanPropertyByName(section, "Invisible"))
				{
					Rectangle r = section.getBounds();
					
					if(!getBooleanPropertyByName(section,"Underlay") && type == 514)
						paintAreaTop = Math.max(paintAreaTop, r.y+r.height);
					if(type == 517)
						paintAreaBottom = Math.min(paintAreaBottom, r.y);
										
					try {
						// Each section gets its properties and bounds before its children are
						// built, so they lay out inside a sized container.
						JReportContainer irc = (JReportSection)JReportViewer.createRender(section);
						irc.setProperty(section);
						irc.setBounds(r);
						irc.createChildren((DSContainer)section);
						sectionsCol.addElement(section);
						// Index 0 puts each section at the front of the child list, which Swing
						// paints last, so later sections sit above earlier ones and above appended
						// children.
						add((Component)irc, 0);
					} 
					catch(JRInterruptedException je)
					{
						if(JRLog.isError(2)) {
							JRLog.error(2, "JRInterruptedException", je);
						}
						throw je;
					}
					catch(Exception e) { ViewerTools.logError(2401502, e); }
				}
			}
			else if(type == 18 || type == 23 || type == 22 || type == 19 || type == 20)
			{
			    // Types 18, 19, 20, 22 and 23 are shapes whose view object comes from ViewerTools
			    // at this body's resolution.
			    DSShape shape = (DSShape)child;					    				    
			    JRObjectRender comp = ViewerTools.getShapeViewObject(shape, resolution);
			    if(comp != null)
					add((Component)comp);
			}
			else if(type == 16385)
			{
				if(!getBooleanPropertyByName(child, "Invisible"))
				{	
					DSTable table = (DSTable)child;
					
					JReportContainer jrcont = (JReportTable)JReportViewer.createRender(table);
					jrcont.setProperty(table);
					jrcont.setBounds(table.getBounds());
					// The table component is emptied, then given one component per column with
					// that column's own bounds; column contents are not built here.
					jrcont.removeAll();
					
					Vector cols = table.getChildren();
					for(int j = 0; j < cols.size(); j++) {
						DSColumn tr = (DSColumn) cols.elementAt(j);								
						JReportColumn jrclm = (JReportColumn)JReportViewer.createRender(tr);
						if(jrclm != null) {
							jrclm.setProperty(tr);
							jrclm.setBounds(tr.getBounds());
							jrcont.add(jrclm);
						}
					}
					add(jrcont);
				}
			}
			else if(type == 33 || type == 37 || type == 45)
			{
				// Sub-report types 33, 37 and 45 are built outside the try block used for
				// sections, so their exceptions reach the caller.
				JReportSubReport jrsr =
						(JReportSubReport) JReportViewer.createRender(child);
				if(jrsr != null)
				{
					jrsr.setProperty(child);
					jrsr.setBounds(((DSContainer)child).getBounds());
					jrsr.createChildren((DSContainer)child);
					add(jrsr);
				}	
			}
			else
			{
				// Any other type goes through the inherited createComponent, which returns null
				// for invisible objects and those without a renderer.
				JRObjectRender comp = createComponent(child);
				if(comp != null)
					add((Component)comp);
			}
		}
	}

	public void paint(Graphics g) {
		super.paint(g);
	}
    
}

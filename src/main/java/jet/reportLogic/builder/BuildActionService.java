/*
 * Grows report containers so that they fit content that has become larger, and builds the change
 * as atomic property, table and tabular actions added to getAction(). The recursive
 * resetContainerSize grows one container, works out how far that growth overflows the enclosing
 * container, and passes only the overflow upward until it reaches the report panel or an IReport.
 * resetShapes writes tables of property values onto shapes and onto their counterparts. resetPage
 * and addAtomicAction widen or heighten a page panel and mark its page type as custom.
 */
package jet.reportLogic.builder;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetUnitNumber;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptParamForm;
import jet.report.JetRptReportBody;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptView;
import jet.report.navigation.JetRptNavigation;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.action.TableAction;
import jet.reportLogic.action.TabulaAction;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

/**
 * Subclasses supply getAction(), which collects every atomic action built here, and the view
 * lookups used to prepare property edits.
 */
public abstract class BuildActionService extends BuilderService implements ActionBuilder
{
	
	/**
	 * Delegates with isRestrictedMode false, so on this path the page panels themselves are never
	 * resized.
	 */
	protected void resetContainerSize(Object targetLogicObj , Object lastLogicContainer , int deltaW , int  deltaH)
	{
		resetContainerSize( targetLogicObj , lastLogicContainer ,  deltaW , deltaH , false);
	}
	
	/**
	 * 
	 * Grows the given container by the given deltas and propagates the
	 * needed growth to its enclosing containers.
	 * 
	 * @param isRestrictedMode , true allows the page size to be changed as well.
	 */
	protected void resetContainerSize(Object targetLogicObj , Object lastLogicContainer , int deltaW , int  deltaH , boolean isRestrictedMode)
	{
		// This check runs before the null test, which does no harm because instanceof is false for
		// null. Once restricted mode is turned off here, it stays off for every recursive call,
		// because the flag is passed along unchanged.
		if(lastLogicContainer instanceof JetRptObject) // If page is null, can't reset page.
		{
			JetRptPagePanel pagePanel = getPage( (JetRptObject)lastLogicContainer);
			if( pagePanel ==null)
			{
				isRestrictedMode = false;
			}
		}

		if(lastLogicContainer == null ) // nothing to resize
			return ;
		// Only positive deltas mean growth. A call where one delta is negative and the other
		// positive still goes on, and each branch below acts only on the positive one.
		if(deltaW <=0 && deltaH<=0)return ;
		JetObject realContainer = null;

		// The loop climbs parents until it reaches the enclosing tabular, so it needs the cell to
		// sit inside one. Each border is added to the growth: with deltaW 10 and a left border of
		// 1, the cell width grows by 11. That larger delta is also the one used in the fit check
		// below.
		if(lastLogicContainer instanceof JetRptTabularCell)
		{
			JetRptObject theTabular =  (JetRptObject)lastLogicContainer;
			while(!(theTabular instanceof JetRptTabular))
			{
				theTabular=(JetRptObject)theTabular.getParent();
			}
			int id = ((JetRptTabularCell)lastLogicContainer).getTabularCellId();
			if(deltaW > 0 )
			{
				deltaW += ((JetRptTabularCell)lastLogicContainer).leftBorderWidth.getUnit();
				TabulaAction tabularAction = new TabulaAction();
				tabularAction.prepareToChangeCellWidth(theTabular , id , deltaW);
				getAction().addAtomicAction(tabularAction);
			}
			if(deltaH > 0)
			{
				deltaH += ((JetRptTabularCell)lastLogicContainer).bottomBorderWidth.getUnit();
				TabulaAction tabularAction = new TabulaAction();
				tabularAction.prepareToChangeCellHeight(theTabular , id , deltaH);
				getAction().addAtomicAction(tabularAction);
			}
			// From here on the tabular takes the place of the cell, and its parent is where the
			// search for the enclosing container starts.
			realContainer = (JetObject)theTabular.getParent();
			lastLogicContainer = theTabular;
		}
		else if(lastLogicContainer instanceof JetRptTableCell)
		{
			JetRptObject newTable = (JetRptObject)lastLogicContainer;
			while(!(newTable instanceof JetRptNewTable))
			{
				newTable = (JetRptObject)newTable.getParent();
			}

			// In a horizontal table, columns run along the height, so the deltas are swapped
			// before choosing a column or row. They are swapped back after the actions are built,
			// so the fit check works in layout orientation.
			if(((JetRptNewTable)newTable).horizontal.get())
			{
				int temp = deltaW ;
				deltaW = deltaH ;
				deltaH = temp;
			}
			int clmNum = 0, rowNum = 0;

			if(deltaW > 0)
			{
				TableAction tableAction = new TableAction();
				// The column widened is the last visible column that covers the cell. When that
				// lookup returns -1, it falls back to the last column the cell spans: a cell at x
				// index 2 spanning 3 columns gives column 4. The new width is the current column
				// width plus the delta.
				clmNum = ((JetRptNewTable)newTable).getLastVisibleClmIndex( (JetRptTableCell)lastLogicContainer);
				if(clmNum == -1)
				{
					clmNum = ((JetRptTableCell)lastLogicContainer).getXIndex()+ ((JetRptTableCell)lastLogicContainer).getColNum() -1;
				}
				int clmWidth = ObjectLogicFactory.getTableLogic().getColumnWidth((JetRptNewTable)newTable, clmNum)+deltaW;
				tableAction.prepareToSetColumnWidth(newTable,clmNum,	clmWidth,false );
				getAction().addAtomicAction(tableAction);
			}
			if(deltaH > 0)
			{
				TableAction tableAction = new TableAction();
				// Row growth follows the same rule: the last visible row, or else yIndex + rowNum
				// - 1, whose current height grows by deltaH.
				rowNum = ((JetRptNewTable)newTable).getLastVisibleRowIndex( (JetRptTableCell)lastLogicContainer);
				if(rowNum == -1)
				{
					rowNum = ((JetRptTableCell)lastLogicContainer).getYIndex()+ ((JetRptTableCell)lastLogicContainer).getRowNum() -1;
				}
				int rowHeight = ((JetRptNewTable)newTable).getRowHeight(rowNum).getUnit()+deltaH;
				tableAction.prepareToSetRowHeight(newTable,rowNum,	rowHeight ,false);
				getAction().addAtomicAction(tableAction);
			}
			realContainer =(JetObject) newTable.getParent() ;

			if(((JetRptNewTable)newTable).horizontal.get())
			{
				int temp = deltaW ;
				deltaW = deltaH ;
				deltaH = temp;
			}

			lastLogicContainer = newTable;
		}
		else if(lastLogicContainer instanceof JetRptSection)
		{
			// A section gets its width and height set through property edits on the current view,
			// passing the properties' own changed-by-other flags.
			JetRptView view = (JetRptView)getCurrentViewObj(targetLogicObj);
			realContainer = (JetObject)((JetRptObject)lastLogicContainer).getParent();

			JetUnitNumber propertyW = ((JetRptSection)lastLogicContainer).width;
			JetUnitNumber propertyH = ((JetRptSection)lastLogicContainer).height;

			int originalW = propertyW.getUnit();
			int  originalH = propertyH.getUnit();

			int width = originalW+deltaW;		
			int height = originalH + deltaH;

			if(deltaW > 0 ) {
				PropertyAction property = new PropertyAction();
				property.prepareToEditProperty(view, lastLogicContainer, propertyW.getName(), String.valueOf(width),
						propertyW.isChangeByOther());
				getAction().addAtomicAction(property);
			}
			else if(deltaW <= 0 )
			{
				deltaW = 0;
			}
			if(deltaH > 0 ) {
				PropertyAction property = new PropertyAction();
				property.prepareToEditProperty(view, lastLogicContainer, propertyH.getName(), String.valueOf(height),
						propertyH.isChangeByOther());
				getAction().addAtomicAction(property);
			}
			else if(deltaH <=0)
			{
				deltaH =0;
			}
		}
		else if(lastLogicContainer instanceof JetRptSectionObject)
		{
			// A section object is widened as a whole. In a vertical layout, each section whose
			// width equals the object's old width is given the same new width, so full-width
			// sections stay flush with the object.
			JetRptView view = (JetRptView)getCurrentViewObj(targetLogicObj);
			realContainer = (JetObject)((JetRptObject)lastLogicContainer).getParent() ;
			if(deltaW > 0 )
			{
				JetUnitNumber prop = ((JetRptSectionObject)lastLogicContainer).width;
				int w = prop.getUnit()+deltaW;
				PropertyAction property = new PropertyAction();
				property.prepareToEditProperty(view, lastLogicContainer, prop.getName(), String.valueOf(w),
						prop.isChangeByOther());
				getAction().addAtomicAction(property);
				Vector v = ((JetRptSectionObject)lastLogicContainer).getSections();
				for(int i=0; i<v.size(); i++)
				{
					JetRptSection sect = (JetRptSection)v.get(i);
					if(((JetRptSectionObject)lastLogicContainer).horizontal.booleanValue()==false)
					{
						if(sect.width.getUnit() == prop.getUnit())
						{
							property = new PropertyAction();
							property.prepareToEditProperty(view, sect, sect.width.getName(), String.valueOf(w),
									false);
							getAction().addAtomicAction(property);
						}
					}
				}
			}
			// The new height starts from the computed height of the object rather than from its
			// height property. Sections are matched against the property value, and only in a
			// horizontal layout.
			if(deltaH > 0 )
			{
				JetUnitNumber prop = ((JetRptSectionObject)lastLogicContainer).height;
				int h = ObjectLogicFactory.getSectionObjectLogic().getSectionObjectWidthHeight(
						(JetRptSectionObject)lastLogicContainer)[1]+deltaH;
				PropertyAction property = new PropertyAction();
				property.prepareToEditProperty(view, lastLogicContainer, prop.getName(), String.valueOf(h),
						prop.isChangeByOther());
				getAction().addAtomicAction(property);
				Vector v = ((JetRptSectionObject)lastLogicContainer).getSections();
				for(int i=0; i<v.size(); i++)
				{
					JetRptSection sect = (JetRptSection)v.get(i);
					if(((JetRptSectionObject)lastLogicContainer).horizontal.booleanValue()==true)
					{
						if(sect.height.getUnit() == prop.getUnit())
						{
							property = new PropertyAction();
							property.prepareToEditProperty(view, sect, sect.height.getName(), String.valueOf(h),
									false);
							getAction().addAtomicAction(property);
						}
					}
				}
			}
			realContainer = (JetObject)((JetRptSectionObject)lastLogicContainer).getParent();
		}
		else if(lastLogicContainer instanceof JetRptReportPanel)
		{
			// The report panel is the top of the chain, so nothing above it is resized.
			return ;
		}
		else if(lastLogicContainer instanceof JetRptReportBody ||
				isSEUD(lastLogicContainer)
		)
		{
			// A report body, or a page panel that is not a section page panel. In restricted mode,
			// a page panel gets only its own size changed. Any other body goes through resetPage,
			// which also widens its page header and footer.
			if(isRestrictedMode)
			{
				JetRptPagePanel pagePanel = getPage((JetRptObject)lastLogicContainer);
				if( lastLogicContainer instanceof JetRptPagePanel)
				{
					addAtomicAction( targetLogicObj,  pagePanel ,  deltaW ,  deltaH , false) ;
				}
				else
				{
					resetPage(targetLogicObj,  pagePanel ,  deltaW ,  deltaH) ;
				}
			}
			realContainer = (JetObject)((JetRptObject)lastLogicContainer).getParent();
		}
		else if(lastLogicContainer instanceof JetRptNavigation)
		{
			// Navigation objects and parameter forms grow their width and height properties
			// directly, and also pass each property's edit flag.
			JetRptView view = (JetRptView)getCurrentViewObj(targetLogicObj);
			if(deltaW > 0)
			{
				JetUnitNumber prop = ((JetRptNavigation)lastLogicContainer).width;
				int w = prop.getUnit()+deltaW;
				PropertyAction property = new PropertyAction();
				property.prepareToEditProperty(view, lastLogicContainer, prop.getName(), String.valueOf(w),
						prop.isChangeByOther(),prop.getEditFlag());
				getAction().addAtomicAction(property);
			}
			if( deltaH >0)
			{
				JetUnitNumber prop = ((JetRptNavigation)lastLogicContainer).height;
				int h = prop.getUnit()+deltaH;
				PropertyAction property = new PropertyAction();
				property.prepareToEditProperty(view, lastLogicContainer, prop.getName(), String.valueOf(h),
						prop.isChangeByOther(),prop.getEditFlag());
				getAction().addAtomicAction(property);
			}
			realContainer = (JetObject)((JetRptNavigation)lastLogicContainer).getParent();
		}
		else if(lastLogicContainer instanceof JetRptParamForm)
		{
			JetRptView view = (JetRptView)getCurrentViewObj(targetLogicObj);
			if(deltaW > 0)
			{
				JetUnitNumber prop = ((JetRptParamForm)lastLogicContainer).width;
				int w = prop.getUnit()+deltaW;
				PropertyAction property = new PropertyAction();
				property.prepareToEditProperty(view, lastLogicContainer, prop.getName(), String.valueOf(w),
						prop.isChangeByOther(),prop.getEditFlag());
				getAction().addAtomicAction(property);
			}
			if( deltaH >0)
			{
				JetUnitNumber prop = ((JetRptParamForm)lastLogicContainer).height;
				int h = prop.getUnit()+deltaH;
				PropertyAction property = new PropertyAction();
				property.prepareToEditProperty(view, lastLogicContainer, prop.getName(), String.valueOf(h),
						prop.isChangeByOther(),prop.getEditFlag());
				getAction().addAtomicAction(property);
			}
			realContainer = (JetObject)((JetRptParamForm)lastLogicContainer).getParent();
		}
		else {
			// Any other object is not resized itself; the search just continues from its parent.
			realContainer =(JetObject) ((JetObject)lastLogicContainer).getParent();
		}
		// Climbs to the nearest ancestor that can hold the container: a report panel, an object
		// template, or a page panel outside section page panels. The climb stops if it reaches
		// null.
		while( realContainer != null
				&& !(realContainer instanceof JetRptReportPanel)
				&& !(realContainer instanceof JRObjectTemplate )
				&& !isSEUD(realContainer)
		)
		{
			realContainer = (JetObject)realContainer.getParent();
		}
		// An IReport ends the propagation without further checks.
		if(realContainer instanceof IReport)return ;
		int realX = 0, realY = 0;
		int w = 0, h = 0;  // temporary variance.
		// Measures the container before adding the delta. A section object uses its computed size
		// plus all separator widths along its stacking axis (width when horizontal, height
		// otherwise). A table uses the table logic, and other templates use their width and height
		// properties. Any other type counts as size 0.
		if(lastLogicContainer instanceof JetRptSectionObject)
		{
        	int separatorW = (int)SectionObjectInfo.getAllSeparatorWidth( (JetRptSectionObject)lastLogicContainer);
			w = ObjectLogicFactory.getSectionObjectLogic().getSectionObjectWidthHeight(
					(JetRptSectionObject)lastLogicContainer)[0];
        	h = ObjectLogicFactory.getSectionObjectLogic().getSectionObjectWidthHeight(
					(JetRptSectionObject)lastLogicContainer)[1];
        	if( ((JetRptSectionObject)lastLogicContainer).horizontal.booleanValue())
        	{
        		w += separatorW;
        	}
        	else
        	{
        		h += separatorW;
        	}
			
		}
		else if(lastLogicContainer instanceof JetRptNewTable)
		{
        	int[]	arr = ObjectLogicFactory.getTableLogic().getTableWidthHeight(
					(JetRptNewTable)lastLogicContainer,false);
        	w = arr[0];
        	h = arr[1];
		}
		else if(lastLogicContainer instanceof JRObjectTemplate)
		{
			w = ((JRObjectTemplate)lastLogicContainer).width.getUnit();
			h = ((JRObjectTemplate)lastLogicContainer).height.getUnit();
		}
		if(realContainer!= null)
		{
			// Works out the space the enclosing container offers. Report bodies and page panels
			// offer their page size, and tables and section objects their computed size. Other
			// templates offer their width and height, swapped when checkHorizontal reports a
			// horizontal layout.
			if(realContainer instanceof JetRptReportBody ||
					isSEUD(realContainer))
			{
				realX = getPageWidth((JetRptObject)realContainer);
				realY = getPageHeight((JetRptObject)realContainer);
			}
			else if(realContainer instanceof JetRptNewTable)
			{
				int[] newWH = ObjectLogicFactory.getTableLogic().getTableWidthHeight(
						(JetRptNewTable)realContainer,false);
				realX = newWH[0];
				realY = newWH[1];
			}
			else if(realContainer instanceof JetRptSectionObject)
			{
				int[] newWH = ObjectLogicFactory.getSectionObjectLogic().getSectionObjectWidthHeight(
						(JetRptSectionObject)realContainer);
				realX = newWH[0];
				realY = newWH[1];
			}
			else
			{
				if(checkHorizontal((JetRptObject)realContainer))
				{
					realX = ((JRObjectTemplate)realContainer).height.getUnit();
					realY = ((JRObjectTemplate)realContainer).width.getUnit();
				}
				else{
					realX = ((JRObjectTemplate)realContainer).width.getUnit();
					realY = ((JRObjectTemplate)realContainer).height.getUnit();
				}
			}
			// The needed extent is the x position plus size plus delta. If it fits within the
			// available width, the parent needs no growth; otherwise the overflow is passed up.
			// For example, x 20, w 100, deltaW 30 and realX 140 give 150 - 140 = 10.
			if(w+deltaW+ ((JRObjectTemplate)lastLogicContainer).x.getUnit() <= realX)
			{
				deltaW = 0;
			}
			else
 			{
				deltaW = w+deltaW+((JRObjectTemplate)lastLogicContainer).x.getUnit() - realX;
			}
			
			// Height uses the same rule with the y position and realY.
			if(h+deltaH+((JRObjectTemplate)lastLogicContainer).y.getUnit()  <= realY)
			{
				deltaH = 0;
			}
			else
 			{
				deltaH = h+deltaH+((JRObjectTemplate)lastLogicContainer).y.getUnit() - realY;
			}
		}
		// The recursion ends on a null container, on zero deltas, on the report panel or on an
		// IReport.
		if( !(realContainer instanceof JetRptReportPanel))
		{
			resetContainerSize(targetLogicObj , realContainer , deltaW ,deltaH ,isRestrictedMode)	;
		}
}

	/**
	 * Matches page panels but excludes section page panels.
	 */
	private boolean isSEUD(Object obj)
	{
		return obj instanceof JetRptPagePanel &&  !(obj instanceof JetRptSectionPagePanel);
	}
	
	
	/**
	 * shapes maps each shape to a Hashtable of property name to value. Each value is set on the
	 * shape and, when getOriginalObject returns a different object, on that object too, so the two
	 * stay in step. Hashtable enumeration gives no set order, so the order of the actions is not
	 * fixed. A null or empty map does nothing.
	 */
	protected void resetShapes(Object targetLogicObj, Hashtable shapes)
	{
        if(shapes == null || shapes.size()==0)
		{
		        return;
		}
		JetRptView view = (JetRptView)getCurrentViewObj(targetLogicObj);
		Enumeration shapKeys = shapes.keys();
		while(shapKeys.hasMoreElements())
		{
		      JetRptObject shap = (JetRptObject)shapKeys.nextElement();
				JetRptObject theorShap = (JetRptObject)getOriginalObject(targetLogicObj , shap );				

			    Hashtable propTable = (Hashtable)shapes.get(shap);
			    Enumeration prop = propTable.keys();
			    while(prop.hasMoreElements())
			    {
			        	String propName = (String)prop.nextElement();
				        PropertyAction pAction = new PropertyAction();
				       	pAction.prepareToEditProperty(view,shap,
				            		propName,propTable.get(propName),false);
				       	getAction().addAtomicAction(pAction);
				       	if( shap != theorShap )
					     {
				         	pAction = new PropertyAction();
				           	pAction.prepareToEditProperty(view,theorShap,
				            		propName,propTable.get(propName),false);  	
				      		getAction().addAtomicAction(pAction);
					      }
			    }				 
		 }
	}
	
	
	/**
	 * Grows the page and also widens its header and footer panels.
	 */
	protected void resetPage(Object targetLogicObj, JetRptPagePanel page, int deltaW, int deltaH)
	{
		addAtomicAction( targetLogicObj,	page,  deltaW,  deltaH,true);
	}
	
	
	/**
	 * targetLogicObj is cast to JetRptReport, so it must be one. Nothing happens unless both the
	 * page and the target are non-null and at least one delta is positive.
	 */
	private void addAtomicAction(Object targetLogicObj, JetRptPagePanel page, int deltaW, int deltaH, boolean bResetHeaderFooter)
	{
		if( page!=null &&  targetLogicObj != null && (deltaW >0  || deltaH> 0))
		{
			JetRptReport report = (JetRptReport)targetLogicObj;
			
			JetRptView view = report.getCurrentViewObject();
				  
			PropertyAction pageAction  = new PropertyAction();		    
			
			JetRptPageHeaderPanel headerPanel = null;
			JetRptPageFooterPanel footerPanel = null;
			if (deltaW >0  || deltaH> 0)
			{
				// Scans the page's direct children; if there are several headers or footers, the
				// last one found is used.
				for (Object o : page.getChildren())
				{
					if (o instanceof JetRptPageHeaderPanel)
					{
						headerPanel = (JetRptPageHeaderPanel)o;
					}
					if (o instanceof JetRptPageFooterPanel)
					{
						footerPanel = (JetRptPageFooterPanel)o;
					}
				}
			}
           	if(deltaW > 0)
			{                         	
				 JetProperty prop = page.width;
				 int w = page.width.getUnit()+deltaW;
				 pageAction  = new PropertyAction();
				 pageAction.prepareToEditProperty(view,page,prop.getName(),String.valueOf(w),false);
				 getAction().addAtomicAction(pageAction);
				 
				 
				 // Only width is passed on to the header and footer; deltaH changes the page
				 // height alone.
				 if (bResetHeaderFooter)
				 {
					if (headerPanel!= null)
					{
						pageAction  = new PropertyAction();
						prop = headerPanel.width;
						w = headerPanel.width.getUnit()+deltaW;
						pageAction.prepareToEditProperty(view,headerPanel,prop.getName(),String.valueOf(w),false);
						getAction().addAtomicAction(pageAction);
					}
					if (footerPanel != null)
					{
						pageAction  = new PropertyAction();
						prop = footerPanel.width;
						w = footerPanel.width.getUnit()+deltaW;
						pageAction.prepareToEditProperty(view,footerPanel,prop.getName(),String.valueOf(w),false);
						getAction().addAtomicAction(pageAction);
					}
				 }
		    }
			if(deltaH > 0)
			{                         	
 				JetProperty prop = page.height;
 				int h = page.height.getUnit()+deltaH;  
				pageAction  = new PropertyAction();
				pageAction.prepareToEditProperty(view,page,prop.getName(),String.valueOf(h),false);
				getAction().addAtomicAction(pageAction);  

			}

			// Whenever either dimension grows, the page type is also set to "Custom size".
			if(deltaW > 0 || deltaH > 0)
			{
 				JetProperty prop = page.pageType;  
				pageAction  = new PropertyAction();
    				pageAction.prepareToEditProperty(view,page,prop.getName(),"Custom size",false);
	               getAction().addAtomicAction(pageAction);
			}  
		}
	}
	
}

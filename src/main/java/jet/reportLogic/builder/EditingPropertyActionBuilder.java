/*
 * Turns property edits on report objects into atomic actions collected in one root Action, which
 * getAction returns. specailCase recognises edits that must spread to related properties or
 * objects, queues the matching actions and returns true when it has handled the edit. It covers
 * the tabular horizontal flag, crosstab gaps, layout and the crosstab size that follows from them,
 * rectangle and template borders, crosstab header labels and the portlet flag. setWidthHeight
 * resizes an object either by queuing width and height edits or by merging in the actions of a
 * type-specific resize builder.
 */
package jet.reportLogic.builder;

import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetUnitNumber;
import jet.ireport.IReport;
import jet.naming.PropertyNameConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.report.JetRptRectangle;
import jet.report.JetRptSectionObject;
import jet.report.JetRptView;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.action.TableAction;
import jet.reportLogic.action.TabulaAction;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;

/**
 * Subclasses use the protected helpers, which all append to the same root action.
 */
public abstract class EditingPropertyActionBuilder extends EditingActionBuilder
{
	/**
	 * Fixed at 1 for every instance and reported by getBuilderType; nothing in this class changes
	 * it.
	 */
	private int m_iBuilderType = 1;
	
	@Override
	public int getBuilderType()
	{
		return m_iBuilderType;
	}

	/**
	 * Root action that every setProp, setPropFlag and special-case branch appends to; getAction
	 * hands back this same instance, so actions accumulate across calls for the builder's
	 * lifetime.
	 */
	private Action m_rootAction = new Action();

	@Override
	public Action getAction()
	{
		return m_rootAction;
	}
	
	protected EditingPropertyActionBuilder()
	{
	}
	
	/**
	 * Looks up the property by name in the object's property table and delegates with needResize
	 * true; a name with no property yields null and so a false result.
	 */
	protected boolean specailCase(IReport itreport, JetObject curObject, String strProp, Object objValue, boolean bUpdateGUI)
	{
		return this.specailCase(itreport, curObject, (JetProperty)curObject.getProperties().get(strProp), objValue, bUpdateGUI, true);
	}


	/**
	 * Same lookup as the shorter overload, but lets the caller turn off resizing of the parent
	 * container after a crosstab size change.
	 */
	protected boolean specailCase(IReport itreport, JetObject curObject, String strProp, Object objValue, boolean bUpdateGUI, boolean needResize)
	{
		return this.specailCase(itreport, curObject, (JetProperty)curObject.getProperties().get(strProp), objValue, bUpdateGUI, needResize);
	}

	/**
	 * Returns true when the edit was handled and its actions queued, and false when the caller
	 * should treat it as an ordinary edit; a null property is always false. The view is taken from
	 * the report only when it is a JetRptReport and stays null otherwise.
	 */
	protected boolean specailCase(IReport itreport, JetObject curObject, JetProperty curProperty, Object objValue, boolean bUpdateGUI, boolean needResize)
	{
		if (curProperty == null)
			return false;
		boolean bIsReport = itreport instanceof JetRptReport;
		JetRptView view = null;
		if (itreport != null ){
			if(bIsReport)
				view = ((JetRptReport)itreport).getCurrentViewObject();
		}
		// Changing horizontal on a tabular also sets horizontalAutoSize to the same value and
		// verticalAutoSize to the opposite; for example "true" queues horizontal=true,
		// horizontalAutoSize=true and verticalAutoSize="false".
		if (curObject instanceof JetRptTabular && curProperty.getName().equals(((JetRptTabular)curObject).horizontal.getName()))
		{
			setProp(view, curObject, ((JetRptTabular)curObject).horizontal, objValue, bUpdateGUI);
			setProp(view, curObject, ((JetRptTabular)curObject).horizontalAutoSize, objValue, bUpdateGUI);
			//'verticalAutoSize' and 'horizontalAutoSize' can not both be true,
			//so change the value of 'verticalAutoSize'.
			boolean bVert = ((JetRptTabular)curObject).verticalAutoSize.booleanValue();
			// bVert starts from the current verticalAutoSize, so a value that is neither a String
			// nor a Boolean sets verticalAutoSize to the inverse of its present value.
			if(objValue instanceof String){
				bVert = Boolean.valueOf((String)objValue);
			}
			else if(objValue instanceof Boolean){
				bVert = (Boolean)objValue;
			}
			setProp(view, curObject, ((JetRptTabular)curObject).verticalAutoSize, String.valueOf(!bVert), bUpdateGUI);
			return true;
		}
		
		// Each crosstab property below is queued on the real object and also written straight onto
		// a fresh deep copy, so the copy carries the new value into the size calculation without
		// curObject being changed directly.
		if (curObject instanceof JetRptCTCrossTab)
		{
			JetRptCTCrossTab crosstabClone = null;
			boolean bSet = false;
			if (curProperty.getName().equals(((JetRptCTCrossTab)curObject).hGap.getName()))
			{
				setProp(view, curObject, ((JetRptCTCrossTab)curObject).hGap, objValue, bUpdateGUI);
				crosstabClone = (JetRptCTCrossTab)curObject.deepDup();
				setProp(crosstabClone.hGap, objValue, bUpdateGUI);
				bSet = true;
			}
			
			if (curProperty.getName().equals(((JetRptCTCrossTab)curObject).vGap.getName()))
			{
				setProp(view, curObject, ((JetRptCTCrossTab)curObject).vGap, objValue, bUpdateGUI);
				crosstabClone = (JetRptCTCrossTab)curObject.deepDup();
				setProp(crosstabClone.vGap, objValue, bUpdateGUI);
				bSet = true;
			}
			
			if (curProperty.getName().equals(((JetRptCTCrossTab)curObject).verticalLayout.getName()))
			{
				CrosstableAction setVerticalLayoutAction = new CrosstableAction();
				// Accepts either a String parsed as a boolean or a Boolean; the layout change goes
				// through a CrosstableAction rather than a plain PropertyAction.
				boolean bVertical = objValue instanceof String ? Boolean.parseBoolean((String)objValue) : ((Boolean)objValue).booleanValue();
				setVerticalLayoutAction.prepareToSetVerticalLayout(curObject, bVertical);
				
				m_rootAction.addAtomicAction(setVerticalLayoutAction);
				crosstabClone = (JetRptCTCrossTab)curObject.deepDup();
				setProp(crosstabClone.verticalLayout, objValue, bUpdateGUI);
				bSet = true;
			}
			
			if (curProperty.getName().equals(((JetRptCTCrossTab)curObject).boundaryValue.getName()))
			{
				setProp(view, curObject, ((JetRptCTCrossTab)curObject).boundaryValue, objValue, bUpdateGUI);
				crosstabClone = (JetRptCTCrossTab)curObject.deepDup();
				setProp(crosstabClone.boundaryValue, objValue, bUpdateGUI);
				bSet = true;
			}
			
			if (curProperty.getName().equals(((JetRptCTCrossTab)curObject).repeatAgg.getName()))
			{
				setProp(view, curObject, ((JetRptCTCrossTab)curObject).repeatAgg, objValue, bUpdateGUI);
				crosstabClone = (JetRptCTCrossTab)curObject.deepDup();
				setProp(crosstabClone.repeatAgg, objValue, bUpdateGUI);
				bSet = true;
			}
			
			// Before the copy is measured, its data set and the refMode of each child field are
			// cleared.
			if (crosstabClone != null)
			{
				crosstabClone.dataSet.set(null);
				
				Vector contents = crosstabClone.getChildren();
				int nSize = contents.size();
				for (int i = 0; i < nSize; i++)
				{
					JetRptObject child = (JetRptObject)contents.get(i);
					if (child instanceof JetRptField) 
						((JetRptField)child).refMode.set(null);
				}
			}
		
			// Computes the new width and height from the updated copy and queues width and height
			// edits on curObject only where they differ from its current unit values.
			if (bSet)
			{
				int w = ObjectLogicFactory.getCrosstabLogic().getCrosstabWidth(crosstabClone);
				int h = ObjectLogicFactory.getCrosstabLogic().getCrosstabHeight(crosstabClone);
				
				boolean isChange = false;
				if( w != ((JetRptCTCrossTab)curObject).width.getUnit() ) {
					setProp(view, curObject, ((JetRptCTCrossTab)curObject).width, String.valueOf(w), false);
					// w becomes the computed width minus what width.getUnit() reports after the
					// queued edit, and only a positive result counts as growth; an unchanged width
					// gives 0. For example, a computed 300 against a reported 250 leaves 50 as the
					// amount to grow by.
					w = w - ((JetRptCTCrossTab)curObject).width.getUnit();
					if( w > 0 )
						isChange = true;
				}
				else
					w = 0;
				if( h != ((JetRptCTCrossTab)curObject).height.getUnit() )
				{
					setProp(view, curObject, ((JetRptCTCrossTab)curObject).height, String.valueOf(h), false);
					h = h - ((JetRptCTCrossTab)curObject).height.getUnit();
					if( h > 0 )
						isChange = true;
				}
				else
					h = 0;
				//Resize the parent container when the crosstab has grown.
				if(needResize && isChange && itreport!=null && curObject.getParent()!=null){
					// Reached only when at least one difference is positive; the other difference
					// is passed as it is, which may be zero or negative.
					resetContainerSize(itreport,curObject.getParent(),w, h);}
			// A matched crosstab property returns true even when no resize was needed; an
			// unmatched one falls through to the later checks.
			return true;
			}
		}
			
				
		if (curObject instanceof JRObjectTemplate)
		{
			if (curObject instanceof JetRptRectangle)
			{
				// Setting borderWidth on a rectangle spreads to all four side widths, except on
				// tables and tabulars, which hand the width to their own action.
				if (curProperty.getName().equals(((JetRptRectangle)curObject).borderWidth.getName()))
				{
					if(curObject instanceof JetRptNewTable){
						int nBorderWidth;
						// Accepts an Integer or a numeric String; the string is parsed as a double
						// and truncated, so "2.7" gives 2.
						nBorderWidth = (int)( ( (objValue instanceof Integer)?((Integer)objValue).intValue(): Double.parseDouble((String)objValue) ) );
						TableAction tableAction = new TableAction();
						tableAction.prepareToSetBorderWidth(curObject, nBorderWidth);
						this.getAction().addAtomicAction(tableAction);
					}else if(curObject instanceof JetRptTabular){
						int nBorderWidth;
						nBorderWidth = (int)( ( (objValue instanceof Integer)?((Integer)objValue).intValue(): Double.parseDouble((String)objValue) ) );
						TabulaAction tabulaAction = new TabulaAction();
						tabulaAction.prepareToSetBorderWidth(curObject, nBorderWidth);
						this.getAction().addAtomicAction(tabulaAction);
					}
					else{
					setProp(view, curObject, ((JetRptRectangle)curObject).borderWidth, objValue, bUpdateGUI);
					setProp(view, curObject, ((JetRptRectangle)curObject).bottomBorderWidth, objValue, bUpdateGUI);
					setProp(view, curObject, ((JetRptRectangle)curObject).topBorderWidth, objValue, bUpdateGUI);
					setProp(view, curObject, ((JetRptRectangle)curObject).leftBorderWidth, objValue, bUpdateGUI);
					setProp(view, curObject, ((JetRptRectangle)curObject).rightBorderWidth, objValue, bUpdateGUI);
					}
					return true;
				}
				// borderColor is copied to all four side colours in the same way.
				if (curProperty.getName().equals(((JetRptRectangle)curObject).borderColor.getName()))
				{
					setProp(view, curObject, ((JetRptRectangle)curObject).borderColor, objValue, bUpdateGUI);
					setProp(view, curObject, ((JetRptRectangle)curObject).bottomBorderColor, objValue, bUpdateGUI);
					setProp(view, curObject, ((JetRptRectangle)curObject).topBorderColor, objValue, bUpdateGUI);
					setProp(view, curObject, ((JetRptRectangle)curObject).leftBorderColor, objValue, bUpdateGUI);
					setProp(view, curObject, ((JetRptRectangle)curObject).rightBorderColor, objValue, bUpdateGUI);
					return true;
				}
				
			}
			else if(((JRObjectTemplate)curObject).getObjectType() == 262184 
					|| ((JRObjectTemplate)curObject).getObjectType() == 65540
					|| ((JRObjectTemplate)curObject).getObjectType() == 65542
					|| ((JRObjectTemplate)curObject).getObjectType() == 65541
					|| ((JRObjectTemplate)curObject).getObjectType() == 262185)
			{
				// For the template object types matched by these numeric codes, borders are
				// addressed by name strings, and the overall width or colour is copied to the top,
				// right, bottom and left properties.
				if (curProperty.getName().equals("BorderWidth"))
				{
					setProp(view, curObject, curObject.nameToProperty("BorderWidth"), objValue, bUpdateGUI);
					setProp(view, curObject, curObject.nameToProperty("border-top-width"), objValue, bUpdateGUI);
					setProp(view, curObject, curObject.nameToProperty("border-right-width"), objValue, bUpdateGUI);
					setProp(view, curObject, curObject.nameToProperty("border-bottom-width"), objValue, bUpdateGUI);
					setProp(view, curObject, curObject.nameToProperty("border-left-width"), objValue, bUpdateGUI);
					return true;
				}
				if (curProperty.getName().equals("BorderColor"))
				{
					setProp(view, curObject, curObject.nameToProperty("BorderColor"), objValue, bUpdateGUI);
					setProp(view, curObject, curObject.nameToProperty("border-top-color"), objValue, bUpdateGUI);
					setProp(view, curObject, curObject.nameToProperty("border-right-color"), objValue, bUpdateGUI);
					setProp(view, curObject, curObject.nameToProperty("border-bottom-color"), objValue, bUpdateGUI);
					setProp(view, curObject, curObject.nameToProperty("border-left-color"),objValue, bUpdateGUI);
					return true;
				}
				
			}
		}

		// Editing Text on a crosstab header label updates the label of every header field and
		// aggregate info in the parent crosstab that has the same index; the parent must be a
		// JetRptCTCrossTab.
		if (curObject instanceof JetRptCTHdLabelField  && curProperty.getName().equals("Text"))
		{
			JetRptCTHdLabelField curHeaderField = (JetRptCTHdLabelField)curObject;
			Vector contents = ((JetRptCTCrossTab)curObject.getParent()).getChildren();
			for (int i = 0; i < contents.size(); i ++)
			{
				Object child = contents.get(i);
				if (child instanceof JetRptCTHdLabelField)
				{
					JetRptCTHdLabelField header = (JetRptCTHdLabelField)child;
					if (header.index.get() == curHeaderField.index.get())
						setProp(view, header, header.text, objValue, bUpdateGUI);
				}
				else if (child instanceof JetRptCTAggInfo)
				{
					JetRptCTAggInfo aggInfo = (JetRptCTAggInfo)child;
					if (aggInfo.index.get() == curHeaderField.index.get())
						setProp(view, aggInfo, aggInfo.label, objValue, bUpdateGUI);
				}
			}
			return true;
		}
		
		// Turning PortletReport on without a GUI update, for a report inside a report set, counts
		// as handled when the set holds more than one report, and no action is queued for it; with
		// a single report it returns false. A report with no report set reaches the final false.
		if (!bUpdateGUI && bIsReport && curProperty.getName().equals("PortletReport") && Boolean.valueOf((String)objValue).booleanValue())
		{
			JetRptReportSet reportSet = ((JetRptReport)itreport).getReportset();
			if(reportSet != null)
			{
				int nReport = reportSet.getAllReportsName().length;
				if(nReport > 1)
				{
					return true;
				}
				return false;
			}
		}
		
		return false;
	}
	
	/**
	 * Delegates with updateGUI true, a flag that only the resize builder receives.
	 */
	protected boolean setWidthHeight(IReport fr, JetObject curObject, double width, double height)
	{
		return this.setWidthHeight(fr, curObject, width, height, true);
	}
	
	/**
	 * Resizes targetObject to width and height, where a negative value leaves that dimension
	 * unchanged. Returns true only when a type-specific resize builder produced the actions;
	 * direct property edits and no-ops return false.
	 */
	protected boolean setWidthHeight(IReport report, JetObject targetObject, double width, double height, boolean updateGUI){
		JetRptView view = report != null && report instanceof JetRptReport ? ((JetRptReport)report).getCurrentViewObject() : null;
		if (targetObject instanceof JRObjectTemplate || targetObject instanceof JetRptPagePanel){
			// The width and height properties are looked up by names taken from the constant table
			// IDs; templates and page panels are expected to have both.
			JetUnitNumber widthProperty = (JetUnitNumber) targetObject.nameToProperty(PropertyNameConstant.getNameByID(
					1823));
			JetUnitNumber heightProperty = (JetUnitNumber)targetObject.nameToProperty(PropertyNameConstant.getNameByID(
					912));
			int oW = widthProperty.getUnit();
			int oH = heightProperty.getUnit();
			// Section objects take their current size from the section-object logic instead of
			// from the stored properties.
			if(targetObject instanceof JetRptSectionObject){
				int[] sectionObjectSize = ObjectLogicFactory.getSectionObjectLogic().
					getSectionObjectWidthHeight((JetRptSectionObject)targetObject);
				oW = sectionObjectSize[0];
				oH = sectionObjectSize[1];
			}

			// A non-positive current size is reset to 1, both on the property itself and locally,
			// so the ratios below never divide by zero.
			if (oW <= 0){
				widthProperty.setUnitValue(1);
				oW = 1;
			}
			if (oH<= 0){
				heightProperty.setUnitValue(1);
				oH = 1;
			}
			
			// Scale factors against the current size; for example oW 200 and width 300 give wRatio
			// 1.5, while a width of -1 forces the ratio to 1.
			double wRatio = ((double)width) / ((double)oW);
			double hRatio = ((double)height) / ((double)oH);
			
			if( width < 0 )
				wRatio = 1D;
			
			if(height < 0)
				hRatio = 1D;
			
			// Nothing is queued when both ratios are 1.
			if( wRatio != 1D || hRatio != 1D ){
				JetObject parent = (JetObject)targetObject.getParent();

				//Look for the nearest enclosing template.
				while (parent != null){
					if (parent instanceof JRObjectTemplate)
						break;
					parent = (JetObject)parent.getParent();
				}
				
				// With no template ancestor, or for a page panel, the sizes are set through queued
				// property edits converted with String.valueOf, so a width of 300 is passed as
				// "300.0".
				if (parent == null || targetObject instanceof JetRptPagePanel){
					if( width >= 0 && width != oW ){
						setProp(view, targetObject, widthProperty, String.valueOf(width), false);
					}
					if( height >= 0 && height != oH ){
						setProp(view, targetObject, heightProperty, String.valueOf(height), false);
					}
				}
				else{
					// Otherwise the actions of the type-specific builder are copied one by one
					// into the root action in their original order.
					Action resizeAction = createResizeBuilder(report, (JRObjectTemplate)targetObject, wRatio, hRatio, updateGUI).build();
					for (int i = 0; i < resizeAction.getAtomicActionCount(); i++){
						getAction().addAtomicAction(resizeAction.getAtomicAction(i));
					}
					return true;
				}
			}
		}
		else if (targetObject instanceof JetObject){
			JetUnitNumber widthProperty = (JetUnitNumber) targetObject.nameToProperty(PropertyNameConstant.getNameByID(
					1823));
			if (widthProperty != null){
				int oW = widthProperty.getUnit();
				if( width >= 0 && width != oW ){
					setProp(view, targetObject, widthProperty, String.valueOf(width), false);
				}
			}
			JetUnitNumber heightProperty = (JetUnitNumber)targetObject.nameToProperty(PropertyNameConstant.getNameByID(
					912));
			if (heightProperty != null){
				int oH = heightProperty.getUnit();
				if( height >= 0 && height != oH ){
					setProp(view, targetObject, heightProperty, String.valueOf(height), false);
				}
			}
		}
		return false;
	}
	
	/**
	 * Writes a value straight onto a property without queuing anything, as is done on the crosstab
	 * copies. With bUpdateGUI the value is only recorded through setChangeByObject; otherwise the
	 * pending change is cleared and the value is applied, Strings through setUnitValue and other
	 * values through setObject.
	 */
	protected void setProp(JetProperty curProperty, Object objValue, boolean bUpdateGUI)
	{
		if (bUpdateGUI)
		{
			curProperty.setChangeByObject(objValue);
		}
		else
		{
			curProperty.setChangeByObject(null);
			if (objValue instanceof String)
				curProperty.setUnitValue((String)objValue);
			else curProperty.setObject(objValue);
		}
	}
	
	/**
	 * Queues an edit of the named property as a PropertyAction on the root action; the view may be
	 * null.
	 */
	protected void setProp(JetRptView view, JetObject curObject, JetProperty curProperty, Object objValue, boolean bUpdateGUI)
	{
		PropertyAction curPropertyAction = new PropertyAction();
		curPropertyAction.prepareToEditProperty(view, curObject, curProperty.getName(), objValue, bUpdateGUI);
		m_rootAction.addAtomicAction(curPropertyAction);
	}
	
	/**
	 * Queues a flag change for the named property in the same way that setProp queues a value
	 * edit.
	 */
	protected void setPropFlag(JetRptView view, JetObject curObject, JetProperty curProperty, int flag)
	{	
		PropertyAction curPropertyAction = new PropertyAction();
		curPropertyAction.prepareToSetPropertyFlag(view, curObject, curProperty.getName(), flag);
		m_rootAction.addAtomicAction(curPropertyAction);
	}
	
		
	/**
	 * Picks a resize builder from the template's class, checked in this order; any other template
	 * is wrapped in a one-element vector and passed, with an empty table, to
	 * ResizeObjectsActionBuilder. Each builder gets the same ratios, the constant 1 and the GUI
	 * flag, and is returned without being built.
	 */
	private ActionBuilder createResizeBuilder(Object fr, JRObjectTemplate curObject, double wrat, double hrat, boolean bUpdateGUI)
	{
		EditingActionBuilder resizeObjectActionBuilder = null;
		if (curObject instanceof JetRptNewTable)
		{
			resizeObjectActionBuilder = new ResizeTableBuilder(fr,
					            curObject,
								1,
								wrat,
								hrat,
								bUpdateGUI);
		}
		else if (curObject instanceof JetRptChartPlatform)
		{
			resizeObjectActionBuilder = new ResizeChartBuilder(fr,
				            curObject,
							1,
							wrat,
							hrat,
							bUpdateGUI);
		}
		else if (curObject instanceof JetRptTabular)
		{
			resizeObjectActionBuilder = new ResizeTabulaBuilder(fr,
					curObject,
					1,
					wrat,
					hrat,
					bUpdateGUI);
		}
		else if (curObject instanceof JetRptCTCrossTab)
		{
			resizeObjectActionBuilder = new ResizeCrosstableBuilder(fr,
					curObject,
					1,
					wrat,
					hrat,  
					bUpdateGUI);
		}
		else if (curObject instanceof JetRptSectionObject)
		{
			resizeObjectActionBuilder = new ResizeSectionObjectBuilder( fr, curObject,
					1,
					wrat,
					hrat,  
					bUpdateGUI );
		}
		else
		{
			Vector<JRObjectTemplate> objVector = new Vector<JRObjectTemplate>(1);
			objVector.add(curObject);
			resizeObjectActionBuilder = new ResizeObjectsActionBuilder(
					fr,
					objVector,
					new Hashtable(),
					1,
					wrat,
					hrat,
					bUpdateGUI);
		}
		return resizeObjectActionBuilder;
	}
}

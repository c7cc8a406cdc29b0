/*
 * Converts between a formatable object's conditional format list and a Vector of
 * ConditionalFormatInfo values, and keeps the report's format set and conditional formatting
 * manager in step when that list changes. Reading builds one info per child format. Writing first
 * drops the old list and its compile unit, then builds and registers a new list only when some
 * info carries an expression. The remove and add pair detaches a list into the object's temporary
 * slot and later reattaches it with a fresh compile unit.
 */
package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.ireport.IReport;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.conditionalFormatting.ConditionalFormattingManager;
import jet.report.conditionalFormatting.JetRptConditionalFormat;
import jet.report.conditionalFormatting.JetRptConditionalFormatList;
import jet.report.conditionalFormatting.JetRptConditionalFormatSet;
import jet.reportLogic.objectInfo.ConditionalFormatInfo;

public final class ConditionalFormattingLogicImpl implements ConditionalFormattingLogic{

	
	ConditionalFormattingLogicImpl(){
		
	}
	
	/**
	 * Returns an empty Vector when there is no list; otherwise one info per child, in child order,
	 * each holding getIExpression(true) plus the image, shadow, border, font and colour settings.
	 */
	public Vector getConditionalFormatting(ConditionalFormatable obj) throws ConditionException{
		JetRptConditionalFormatList conditionalFormatList =  obj.getConditionalFormatList();
		if(conditionalFormatList==null)
			return new Vector(0);
		Vector result = conditionalFormatList.getChildren();
		Vector infos = new Vector(result.size());
		for(int i=0;i<result.size();i++){
			JetRptConditionalFormat format = (JetRptConditionalFormat)result.get(i);
			ConditionalFormatInfo info = new ConditionalFormatInfo(format.getIExpression(true),
					format.getImageWidth(),format.getImageHeight(),format.getShadowWidth(),
					format.getShadowHeight(),format.getImageUrl(),format.getShadowImageUrl(),
					format.isImageConstrainProportion(),
					format.getTopBorder(),format.getBottomBorder(),format.getLeftBorder(),format.getRightBorder(),
					format.getFontFace(),format.getFontSize(), format.isBold(),format.isItalic(),
					format.isUnderline(),format.getFontColor(),format.getBgColor());
			infos.add(info);
		}
		return infos;
	}
	/**
	 * Throws UnsupportedOperationException before changing anything if the object refuses
	 * conditional formatting. The old list is always dropped, so an empty Vector, or one whose
	 * entries all lack an expression, leaves the object with no list.
	 */
	public void setConditionalFormatting(ConditionalFormatable obj,Vector infos) throws ConditionException{
		if(!obj.canDoConditionalFormatting())
			throw new UnsupportedOperationException("obj does not support conditional formatting operation");
		
		BasicComponentLogic logic =ObjectLogicFactory.getBasicComponentLogic();
		IReport ireport = logic.getIReportOf((JetObject)obj);
		ireport.removeAllJetUFormulaAndClass();
		ConditionalFormattingManager confmgr = ireport.getConditionalFormattingManager();
		
		if(obj.hasConditionalFormat()){
			// The compile unit is removed while getConditionalFormatList still returns the old
			// list, which is why this comes before the list is unset.
			confmgr.removeCompileUnit(obj.getDataSet().getDataSourceName(),
					obj.getConditionalFormatList());
			logic.remove(obj.getConditionalFormatList());
			obj.setConditionalFormatList(null);
		}
		if(infos.size()==0)
			return;
		JetRptConditionalFormatList formatlist = new JetRptConditionalFormatList();
		boolean allEmpty = true;
		for(int i=0;i<infos.size();i++){
			ConditionalFormatInfo info = (ConditionalFormatInfo)infos.get(i);
			// Infos with a null expression are skipped; for example, three infos where only the
			// second has an expression yield a one-entry list.
			if(info.getIExpression()!=null){
				allEmpty = false;
				JetRptConditionalFormat format = new 
					JetRptConditionalFormat(info.getIExpression(),
							info.getImageWidth(),info.getImageHeight(),
							info.getShadowWidth(),info.getShadowHeight(),
							info.getImageUrl(),info.getShadowImageUrl(),
							info.isImageConstrainProportion(),
							info.getTopBorder(),info.getBottomBorder(),
							info.getLeftBorder(),info.getRightBorder(),
							info.getFontFace(),info.getFontSize(),
							info.isBold(),info.isItalic(),
							info.isUnderline(),info.getFontColor(),
							info.getBgColor(),
							obj.getDataSet().getCurrentUniverse(),
							obj.getDataSet().getDataSourceName(),
							obj.getDataSet().getQueryName());
				ObjectLogicFactory.getBasicComponentLogic().add(formatlist,format);
				
			}
		}
		
		// Only a list with at least one format is added to the report's format set, set on the
		// object and registered under the data set's data source name.
		if(!allEmpty){
		
			logic.add(ireport.getConditionalFormatSet(), formatlist);
			obj.setConditionalFormatList(formatlist);
			confmgr.addCompileUnit(obj,
					obj.getDataSet().getDataSourceName(),
					formatlist);
		}
		
		
	}
	/**
	 * Saves the current ConditionalFormatList temporarily, then removes it. 
	 */
	public void removeConditionalFormatList(ConditionalFormatable obj){
		if(obj.hasConditionalFormat()){
		// Saving must happen before setConditionalFormatting clears the list; a ConditionException
		// is only printed, so the caller never learns of a failure.
		obj.saveTemporaryConditionalFormatList(obj.getConditionalFormatList());
		}
		try {
			setConditionalFormatting(obj,new Vector(0));
		} catch (ConditionException e) {
			
			e.printStackTrace();
		}
	}
	/**
	 * add TemporarySavedConditionalFormatList to this conditionalformat.
	 *
	 */
	public void addConditionalFormatList(ConditionalFormatable obj){
		// Does nothing if no list was saved; otherwise the object stores the list that add returns
		// and registers it with the manager.
		if(obj.getSavedTemporaryConditionalFormatList()!=null){
			// add to the IReport
			IReport ireport = ObjectLogicFactory.getBasicComponentLogic().getIReportOf((JetObject)obj);
			JetRptConditionalFormatSet set = ireport.getConditionalFormatSet();
			JetRptConditionalFormatList list = (JetRptConditionalFormatList)
			ObjectLogicFactory.getBasicComponentLogic().add(set, obj.getSavedTemporaryConditionalFormatList());
			obj.setConditionalFormatList(list);
			
			ireport.getConditionalFormattingManager().addCompileUnit(obj,
					obj.getDataSet().getDataSourceName(),
					list);
				
		}
	}
}

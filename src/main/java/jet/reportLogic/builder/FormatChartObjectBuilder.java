/*
 * Builds one Action that reformats a chart object. The constructors only store their arguments,
 * and build then queues a ChartAction prepared either from a TransferChartObjectInfo or from new
 * and old chart definitions with group infos and an optional trace data set. When the info marks
 * the title as updated, title-formatting actions follow for the enclosing chart platform and its
 * counterpart in the report. Last come the actions of a CSS style builder when a style is to be
 * applied, all in the inherited root action that build returns.
 */
package jet.reportLogic.builder;

import chart.ChartDefinition;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.css.JCSSException;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ChartAction;
import jet.reportLogic.action.FieldAction;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.TransferChartObjectInfo;
import jet.reportset.DataSet;

public class FormatChartObjectBuilder extends EditingActionBuilder
{
	private IReport report;
	private JetRptObject curObj ;
	/**
	 * Debug values passed unchanged to ChartAction.prepareToFormat.
	 */
	private Object m_debugRV;
	private Object m_debugCV;
	private ChartDefinition chartDefinition;
	private ChartDefinition chartOldDefinition;
	
	private GroupInfo titleGroupInfo;
	private GroupInfo comtTitleGroupInfo;
	private GroupInfo chartsGroupInfo;
	private GroupInfo legendViewGroupInfo;
	
	/**
	 * When true, build appends the actions of an ApplyCSSStyleActionBuilder for cssName.
	 */
	private boolean applyCss = false;
	private String cssName = "";
	private boolean isURLCSSName;
	private boolean inheritStyle;
	private boolean replaceCurrentStyle;

	/**
	 * A non-null trace data set selects the prepareToFormat overload that also takes traceFlag.
	 */
	private DataSet traceDataSet = null;
	private boolean traceFlag = false;
	private TransferChartObjectInfo newObjInfo;
	/**
	 * Set only by the TransferChartObjectInfo constructor; when it is true, build ignores the
	 * chart definitions and group infos, which that constructor leaves null.
	 */
	private boolean bFromInfo = false;
	/**
	 * These constructors leave applyCss false, so no CSS style is applied.
	 */
	public FormatChartObjectBuilder(Object fr,
			Object curObject,
			Object debugRV,
			Object debugCV,
			ChartDefinition newChart,
			ChartDefinition oldChart,
			GroupInfo titleGroupInfo,
			GroupInfo comtTitleGroupInfo,
			GroupInfo chartsGroupInfo,
			GroupInfo legendViewGroupInfo)
	{
		// fr and curObject are cast without type checks, so an argument of the wrong type throws
		// ClassCastException; a null fr stays null.
		this.report = fr == null ? null : (IReport)fr;
		this.curObj = (JetRptObject)curObject;
		m_debugRV = debugRV;
		m_debugCV = debugCV;
		this.chartDefinition  = newChart;
		this.chartOldDefinition = oldChart;
		this.titleGroupInfo = titleGroupInfo;
		this.comtTitleGroupInfo = comtTitleGroupInfo;
		this.chartsGroupInfo = chartsGroupInfo;
		this.legendViewGroupInfo = legendViewGroupInfo;
	}
	
	public FormatChartObjectBuilder(Object fr,
			Object curObject,
			Object debugRV,
			Object debugCV,
			ChartDefinition newChart,
			ChartDefinition oldChart,
			GroupInfo titleGroupInfo,
			GroupInfo comtTitleGroupInfo,
			GroupInfo chartsGroupInfo,
			GroupInfo legendViewGroupInfo,
			DataSet traceDataSet,
			boolean traceFlag)
	{
		this.report = fr == null ? null : (IReport)fr;
		this.curObj = (JetRptObject)curObject;
		m_debugRV = debugRV;
		m_debugCV = debugCV;
		this.chartDefinition  = newChart;
		this.chartOldDefinition = oldChart;
		this.titleGroupInfo = titleGroupInfo;
		this.comtTitleGroupInfo = comtTitleGroupInfo;
		this.chartsGroupInfo = chartsGroupInfo;
		this.legendViewGroupInfo = legendViewGroupInfo;
		this.traceDataSet = traceDataSet;
		this.traceFlag = traceFlag;
	}
	
	/**
	 * Constructors that take a title string set applyCss, so build also applies that CSS style to the
	 * object.
	 */
	public FormatChartObjectBuilder(Object fr,
			Object curObject,
			Object debugRV,
			Object debugCV,
			ChartDefinition newChart,
			ChartDefinition oldChart,
			GroupInfo titleGroupInfo,
			GroupInfo comtTitleGroupInfo,
			GroupInfo chartsGroupInfo,
			GroupInfo legendViewGroupInfo,
			String titleStr,
			boolean bUpdate,
			boolean inheritStyle,
			boolean replaceCurrentStyle)
	{
		this.report = fr == null ? null : (IReport)fr;
		this.curObj = (JetRptObject)curObject;
		m_debugRV = debugRV;
		m_debugCV = debugCV;
		this.applyCss = true;
		this.chartDefinition = newChart;
		this.chartOldDefinition = oldChart;
		this.titleGroupInfo = titleGroupInfo;
		this.comtTitleGroupInfo = comtTitleGroupInfo;
		this.chartsGroupInfo = chartsGroupInfo;
		this.legendViewGroupInfo = legendViewGroupInfo;
		// The title string is stored as the CSS name, and bUpdate as the flag telling whether that
		// name is a URL.
		this.cssName = titleStr;
		this.isURLCSSName = bUpdate;
		this.inheritStyle = inheritStyle;
		this.replaceCurrentStyle = replaceCurrentStyle;
	}
	
	public FormatChartObjectBuilder(Object fr,
			Object curObject,
			Object debugRV,
			Object debugCV,
			ChartDefinition newChart,
			ChartDefinition oldChart,
			GroupInfo titleGroupInfo,
			GroupInfo comtTitleGroupInfo,
			GroupInfo chartsGroupInfo,
			GroupInfo legendViewGroupInfo,
			String titleStr,
			boolean bUpdate,
			boolean inheritStyle,
			boolean replaceCurrentStyle,
			DataSet traceDataSet,
			boolean traceFlag)
	{
		this.report = fr == null ? null : (IReport)fr;
		this.curObj = (JetRptObject)curObject;
		m_debugRV = debugRV;
		m_debugCV = debugCV;
		this.applyCss = true;
		this.chartDefinition = newChart;
		this.chartOldDefinition = oldChart;
		this.titleGroupInfo = titleGroupInfo;
		this.comtTitleGroupInfo = comtTitleGroupInfo;
		this.chartsGroupInfo = chartsGroupInfo;
		this.legendViewGroupInfo = legendViewGroupInfo;
		this.cssName = titleStr;
		this.isURLCSSName = bUpdate;
		this.inheritStyle = inheritStyle;
		this.replaceCurrentStyle = replaceCurrentStyle;
		this.traceDataSet = traceDataSet;
		this.traceFlag = traceFlag;
	}

	public FormatChartObjectBuilder( Object fr, Object curObject, TransferChartObjectInfo newObjInfo ){
		this.report = fr == null ? null : (IReport)fr;
		this.curObj = (JetRptObject)curObject;
		// A CSS name equal to the literal "nullStyle*.css" turns styling off; any other name, null
		// included, turns it on.
		this.applyCss = !"nullStyle*.css".equals(newObjInfo.getCssName());
		this.cssName = newObjInfo.getCssName();
		this.isURLCSSName = newObjInfo.isURLCSSName();
		this.inheritStyle = newObjInfo.isInheritStyle();
		this.replaceCurrentStyle = newObjInfo.isReplaceCurrentStyle();
		this.newObjInfo = newObjInfo;
		this.bFromInfo = true;
	}

	@Override
	public Action build()
	{
		
		ChartAction formatAction = new ChartAction();
		// The info path takes precedence over the trace path, which in turn takes precedence over
		// the plain one.
		if( bFromInfo )
			formatAction.prepareToFormat( this.report, this.curObj, this.newObjInfo );
		else
		if ( traceDataSet != null)
			formatAction.prepareToFormat(this.report,
			this.curObj, 
			m_debugRV, 
			m_debugCV, 
			this.chartDefinition ,
			this.chartOldDefinition,
			this.titleGroupInfo,
			this.comtTitleGroupInfo,
			this.chartsGroupInfo,
			this.legendViewGroupInfo,
			traceDataSet,
			traceFlag);
		else
			formatAction.prepareToFormat(this.report,
				this.curObj, 
				m_debugRV, 
				m_debugCV, 
				this.chartDefinition ,
				this.chartOldDefinition,
				this.titleGroupInfo,
				this.comtTitleGroupInfo,
				this.chartsGroupInfo,
				this.legendViewGroupInfo);
			// Runs after whichever prepare call was chosen, so exactly one ChartAction is queued.
			getAction().addAtomicAction(formatAction);
		
		// Walks up the parent chain to the enclosing chart platform; curObj must be a chart
		// platform or lie inside one.
		JetRptObject container = this.curObj;
		while (!(container instanceof JetRptChartPlatform)) {
			container = (JetRptObject)container.getParent();
		}
		JetRptChartPlatform sampleChart = (JetRptChartPlatform)container;
		
		// Title formatting is queued only on the info path, and only when the info marks its title
		// as updated.
		if( bFromInfo && newObjInfo.isTitleObjInfoUpdated() ){
			DisplayFieldInfo currTitleObjInfo = newObjInfo.getTitleObjInfo();
			// Set properties of the title object of its chart.
			FieldAction setFieldAction = new FieldAction();
			setFieldAction.prepareToFormatComponentTitle( sampleChart, currTitleObjInfo );
			getAction().addAtomicAction(setFieldAction);
			// getOriginalObject may return a different object for this chart in the report; in
			// that case the same title formatting is queued on it as well.
			JRObjectTemplate objInRpt = (JRObjectTemplate)getOriginalObject( report, sampleChart );
			if( objInRpt != sampleChart ){
				setFieldAction = new FieldAction();
				setFieldAction.prepareToFormatComponentTitle( objInRpt, currTitleObjInfo );
				getAction().addAtomicAction(setFieldAction);
			}
		}
		
		// The CSS builder works on a one-element vector holding curObj. A JCSSException is logged
		// at trace level 6 and leaves act null, so no style actions are added.
		if( applyCss ){
			Vector vObjects = new Vector(0);
			vObjects.add( this.curObj );
			Action act = null;
			try {
				act = new ApplyCSSStyleActionBuilder( report, vObjects, cssName, isURLCSSName, inheritStyle, replaceCurrentStyle ).build();
			} catch (JCSSException e) {
				JRLog.trace( 6, e);
			}
			for (int i = 0; act != null &&  i < act.getAtomicActionCount(); i++){
				// Each style action is copied into the root action with appendAtomicAction.
				getAction().appendAtomicAction(act.getAtomicAction(i));
			}
		}
		// Returns the inherited root action holding everything queued above.
		return getAction();
	}
}

package jet.upgrade;

import com.mirevo.util.JRLog;

import java.io.File;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.jetc.LoaderNoCache;
import jet.jetc.VersionParser;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptParamLink;
import jet.report.JetRptReportBody;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReport;
import jet.report.JetRptSubReturnValue;
import jet.report.JetRptSubReturnValueContainer;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReportSet;
import jet.util.TreeIterater;

/**
 * Moves sub-report links and return values into the containers that V8 expects, working on a copy
 * of the original.
 */
class UpgradeSubRptToV8Impl implements UpgradeRpt
{
	private BasicComponentLogic basicLogic = ObjectLogicFactory.getBasicComponentLogic();
	public UpgradeSubRptToV8Impl()
	{
	}

	/* upgrade subLink object & returnSubReport object of a sub report:
	 *        sub links are moved into a JetRptSubLinkContainer,
	 *        return values are moved into a JetRptSubReturnValueContainer,
	 *        both containers are added to the duplicated JetRptSubReport
	 */
	public JetRptObject upgrade(JetRptObject originalObject)
	{
		Object obj = null;
		// Non-subreport objects return null so the caller leaves them alone.
		if( !(originalObject instanceof JetRptSubReport) )
			return null;

		//dup it as original
		JetRptSubReport dupRptSub = (JetRptSubReport)originalObject.deepDupWithName();

		//move report property to reportSet property when reportSet is empty
		//and report property is not empty and view property is empty.
		String rptset = dupRptSub.reportSet.get();
		// rpt is read before the move below; the file lookup uses the report set, which holds
		// the original report value after it was cleared on the copy.
		String rpt = dupRptSub.report.get();
		String ver = dupRptSub.view.get();
		if( (rptset==null || rptset.equals("")) && rpt!=null && !rpt.equals("")
			&& (ver==null || ver.equals("")) )
		{
			dupRptSub.reportSet.set( rpt );
			dupRptSub.report.set( "" );
		}
			
		//get abstract path of report set
		JetObject rpanel = JetObject.getRoot( originalObject );
		String path = null;
		if( rpanel!=null && rpanel instanceof JetRptReportPanel )
		{
			String universePath = ((JetRptReportPanel)rpanel).getDataSource().getUniversePath();
			// The sub-report file is resolved relative to the data source's universe path.
			File file = new File( universePath, dupRptSub.reportSet.get() );

			//if sub report file not found, just ignore it
			if( !file.exists() )
			{
				if( JRLog.isTrace( 5 ) )
					JRLog.trace( 5, "Convert Subreport: Subreport file can not found" );
				path = null;		//can not find the target component
			}
			else
				path = file.getAbsolutePath();
		}

		//prepare for convert
		boolean isBeforeV8 = true;
		try
		{
			// A readable version header marks a V8-or-later file. With no path, or when the parse
			// fails, the file is treated as pre-V8.
			if( path!=null && new VersionParser().getVersionInfo( path )!=null )
				isBeforeV8 = false;

			if( isBeforeV8 )		//before V8
			{
				if( JRLog.isTrace( 5 ) )
					JRLog.trace( 5, "Convert Subreport: Subreport file is Before V8 version" );
			}
			else                   //after V7
			{
				if( JRLog.isTrace( 5 ) )
					JRLog.trace( 5, "Convert Subreport: Subreport file is After V7 version" );
			}
		}
		catch( Exception exc )     //unknown version                           
		{
			isBeforeV8 = true;
			if( JRLog.isTrace( 5 ) )
				JRLog.trace( 5, "Convert Subreport: Subreport file is Unkown version" );
		}

		Vector avlGrpFlds = dupRptSub.vAvlGroupFields.get();
		// Pre-V8 files, and files without a usable data component, get the placeholder target
		// name.
		if( isBeforeV8 )
			this.addContainers( dupRptSub, avlGrpFlds, (String)null );
		else									//after V7
		{
			String targetComp = this.findTargetComponent( path );
			this.addContainers( dupRptSub, avlGrpFlds, targetComp );
		}

		//clear vAvlGroupFields
		dupRptSub.vAvlGroupFields.clear();
		return dupRptSub;
	}

	//////////////////////////
	//private methods
	//////////////////////////
	private void addContainers( JetRptSubReport subRpt, Vector avlFld, String targetComp )
	{
		//use id as targetComponent when can not find
		if( targetComp==null )
			targetComp = "convert_sectionObject";

		if( JRLog.isTrace( 5 ) )
			JRLog.trace( 5, "Convert Subreport: use " + targetComp + " as Target component" );

		JetRptSubLinkContainer slContainer = new JetRptSubLinkContainer();
		slContainer.setEditable();
		JetRptSubReturnValueContainer srvContainer = new JetRptSubReturnValueContainer();
		srvContainer.setEditable();

		//move params and returnValues
		Vector chds = subRpt.getChildren();
		JetObject obj = null;
		// Iterates backwards because children are removed from this same list inside the loop.
		for( int i=chds.size(); i-->0; )
		{
			obj = (JetObject)chds.get( i );
			if( obj instanceof JetRptSubLink )
			{
				if( obj instanceof JetRptParamLink )
				{
					// Param links stay where they are. Each one gets its own clone of the
					// available group fields, keyed by the upper-cased sub column, so clearing the
					// source list later does not affect the mappings.
					subRpt.vAvlGrpFldsMap.addMapping(
						((JetRptParamLink)obj).subColumn.get().toUpperCase(),
						  (List) avlFld.clone());
				}
				else if( obj instanceof JetRptSubReturnValue )
				{
					basicLogic.remove( obj );
					basicLogic.add( srvContainer, obj );
				}
				else
				{
					basicLogic.remove( obj );
					basicLogic.add( slContainer, obj );
				}
			}
		}

		//add property to slContainer
		if( slContainer.getChildren().size()!=0 )
		{
			slContainer.targetCompInst.add( targetComp );
			UpgradeToV8Util.setProperty( slContainer, subRpt.queryName );
			UpgradeToV8Util.setProperty( slContainer, subRpt.sourceName );
			UpgradeToV8Util.setProperty( slContainer, subRpt.security );
			basicLogic.add( subRpt, slContainer );
		}

		//add property to srvContainer
		if( srvContainer.getChildren().size()!=0 )
		{
			srvContainer.returnValueComponent.set( targetComp );
			basicLogic.add( subRpt, srvContainer );
		}
	}

	/**
	 * Returns the instance name of the first data component in the sub-report's current report
	 * body that has its own dataset and does not inherit data. Returns null on any load or scan
	 * failure.
	 */
	private String findTargetComponent( String path )
	{
		//get root object first
		JetObject rptSet = null;
		try
		{
			rptSet = new LoaderNoCache( (String)path ).load();
		}
		catch( Exception exc )
		{
			return null;
		}
		if( rptSet==null || !(rptSet instanceof JetRptReportSet) )
			return null;

		//scan sectionObject object
		try
		{
			JetRptReportBody body = ((JetRptReportSet)rptSet).getCurReport().getRptBody();
			TreeIterater ite = new TreeIterater( (JetObject)body, false );
			JetObject obj = (JetObject)ite.next();
			while( obj != null )
			{
				if( obj instanceof JetRptSectionObject
					|| obj instanceof JetRptNewTable
					|| obj instanceof JetRptChartPlatform
					|| obj instanceof JetRptCTCrossTab )
				{
					// Each of the four types checked above is cast to JetRptDataContainer; a type
					// that does not extend it would throw and end in the catch below.
					if( !((JetRptDataContainer)obj).dataInherit.get() 
						&& ((JetRptDataContainer)obj).dataSet.getObject()!=null )
					{
						return obj.getInstNameDirectly();
					}
				}
				obj = (JetObject)ite.next();
			}
		}
		catch( Exception exc )
		{
			return null;
		}

		return null;
	}
}

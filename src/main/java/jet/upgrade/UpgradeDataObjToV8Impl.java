/*
 * Converts a v7 query component into a v8 data object: a section object for section templates,
 * otherwise an upgraded chart, otherwise the component's crosstab. upgrade first builds a
 * standalone data set from the component's data source with createDataSet. It then attaches that
 * data set to whichever result is produced and turns off data inheritance there. Non-query
 * components, and query components matching none of the three cases, yield null. Template type,
 * chart and crosstab are all read through UpgradeDataObjUtil.
 */
package jet.upgrade;

import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptChartPlatform;
import jet.report.JetRptDataSource;
import jet.report.JetRptHDSDataSource;
import jet.report.JetRptObject;
import jet.report.JetRptQueryComponent;
import jet.report.JetRptQueryFloat;
import jet.report.JetRptSectionObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportSetLogic;
import jet.reportLogic.objectLogic.SectionObjectLogic;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.universe.JetUUniverse;

class UpgradeDataObjToV8Impl implements UpgradeRpt {	
	/**
	 * Obtained once per instance from ObjectLogicFactory and used to create the HDS or query data
	 * set.
	 */
	private ReportSetLogic reportSetLogic = ObjectLogicFactory.getReportSetLogic();
	/**
	 * Creates the v8 section object that section templates are copied into.
	 */
	private SectionObjectLogic sectionObjectLogic = ObjectLogicFactory.getSectionObjectLogic();
	
	/*
	 * (non-Javadoc)
	 * @see jet.upgrade.UpgradeRpt#upgrade(jet.report.JetRptObject)
	 */
	@Override
	public JetRptObject upgrade(JetRptObject oldObj) {		
		DataSet ds = null;
		JetRptSectionObject sectionObj = null;
		JetRptChartPlatform chartPlatform = null;
		JetRptCTCrossTab cst = null;
		
		if ( !(oldObj instanceof JetRptQueryComponent) )
		{			
			return null;
		}
		
		JetRptQueryComponent queryComp = (JetRptQueryComponent)oldObj;

		// Built before the branch so all three outcomes share it; null when the component has no
		// data source, in which case dataInherit and dataSet on the result are left untouched.
		ds = createDataSet(queryComp);

		if (isSectionTemplate(queryComp)) {			
			sectionObj = sectionObjectLogic.createSectionObject();	
			
			UpgradeToV8Util.copyProperties(queryComp, sectionObj);
			// The section takes the component's instance name, set directly.
			sectionObj.setInstNameDirectly(oldObj.getInstName());			
			
			if ( ds != null ){
				sectionObj.dataInherit.set(false);
				sectionObj.dataSet.setObject(ds);
			}			
			// The v7 suppress-empty flag becomes compressIfNoRecord.
			sectionObj.compressIfNoRecord.set(queryComp.suppressEmpty.get());
			
			return sectionObj;
		} else if((chartPlatform = getChart(queryComp)) != null) {
			// 处理chart设置
			jet.report.chart.JetRptChartPlatform v8ChartObj = null;
			final UpgradeChartToV8Impls imp = new UpgradeChartToV8Impls();
						
			// The inner v7 chart is upgraded by UpgradeChartToV8Impls; a null result is returned
			// as is and gets no data set or position.
			v8ChartObj = (jet.report.chart.JetRptChartPlatform)imp.upgrade(chartPlatform);

			if ( v8ChartObj != null && ds != null ) {
				v8ChartObj.dataInherit.set(false);
				v8ChartObj.dataSet.setObject(ds);
			}
			// Chart positions are summed from the component and the inner chart, since the chart
			// was nested inside the component. This runs only when v8ChartObj is not null.
			if ( v8ChartObj != null ) {
				v8ChartObj.x.setUnitValue(queryComp.x.getUnit()+chartPlatform.x.getUnit());
				v8ChartObj.y.setUnitValue(queryComp.y.getUnit()+chartPlatform.y.getUnit());
			}
			
			return v8ChartObj;
		} else if ((cst = getCrosstab(queryComp)) != null) {
			if ( cst != null && ds != null ) {
				cst.dataInherit.set(false);
				cst.dataSet.setObject(ds);
			}
			
			// The object returned by getCrosstab is reused rather than rebuilt, with the new data
			// set attached.
			return cst;
		}
		return null;		
	}
	
	private JetRptCTCrossTab getCrosstab(JetRptQueryComponent queryComp) {
		return UpgradeDataObjUtil.getCrosstab((JetRptQueryFloat)queryComp);
	}
	
	private JetRptChartPlatform getChart(JetRptQueryComponent queryComp) {
		return UpgradeDataObjUtil.getChart((JetRptQueryFloat)queryComp);
	}

	private boolean isSectionTemplate(JetRptQueryComponent queryComp) {
		int type = UpgradeDataObjUtil.getTemplateType((JetRptQueryFloat)queryComp);
		// Template types 16385 and 45 both map to a section; every other type falls through to the
		// chart and crosstab checks.
		if (type == 16385 || type == 45)
			return true;
		return false;
	}

	private DataSet createDataSet(JetRptQueryComponent queryComp)
	{
		DataSet ds = null;
		
		JetRptDataSource dataSource = queryComp.getDataSource();
		
		if ( dataSource == null )
		{
			return null;
		}
		
		// get Universe.
		JetUUniverse universe = dataSource.getUniverse();
		
		// get current if it is null.
		if ( universe == null )
		{
			// With no universe on the data source, the current universe is used; if that is also
			// null, the data set is created with a null universe name.
			universe = JetUUniverse.GetCurrentUniverse();
		}
		
		String universeName = ( universe == null ) ? null : universe.getName();
		String datasource = dataSource.sourceName.get();
		String query = dataSource.uQueryName.get();

		// create DataSet.
		if ( dataSource.getHDSDS() != null )
		{
			// A data source with an HDS definition yields an HDS data set; otherwise a query data
			// set is created with null and 0 as its last two arguments.
			ds = reportSetLogic.createHDSDataSet( universeName, datasource, query );
		}
		else
		{
			ds = reportSetLogic.createQueryDataSet( universeName, datasource, query, null, 0 );
		}
		
		ds.setMappingListType( 1 );
		
		JetRptDataSet rptDataSet = (JetRptDataSet)ds;
		// The name derives from the component; e.g. component q1 gives q1_convert_dataset.
		rptDataSet.setInstNameDirectly( queryComp.getInstName() + "_" + "convert_dataset" );
		
		// copy properties from v7 datasource tag to v8 dataset.
		UpgradeToV8Util.setProperty( rptDataSet, queryComp.recordsPerPage );
		UpgradeToV8Util.setProperty( rptDataSet, queryComp.maxPageNumber );
		UpgradeToV8Util.copyProperties( dataSource, rptDataSet );
		
		// copy children of v7 datasource to v8 dataset.
		Vector vec = dataSource.getChildren();
		// HDS children contribute only their properties to the data set; every other child is
		// deep-duplicated with its name and added.
		for ( int i = 0; i < vec.size(); i++ )
		{
			JetObject obj = (JetObject)vec.get(i);
			if ( obj instanceof JetRptHDSDataSource )
			{
				UpgradeToV8Util.copyProperties( (JetRptObject)obj, rptDataSet );
			}
			else
			{
				rptDataSet.add( obj.deepDupWithName() );
			}
		}		
		
		return rptDataSet;
	}
}

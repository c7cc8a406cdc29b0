/*
 * Snapshot of one dataset for the data-match checks. The constructor records the dataset's
 * resource-type code, its resource names and its BA column names, along with the BL-qualified
 * names of the report's on-the-fly formulas and dynamic measures. It then normalises every name to
 * trimmed upper case. Validators read the names through the getters, call isQueryInfo to choose
 * query or BA rules, and can rebuild a Scope on demand.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.ireport.IReport;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.universe.JetUUniverse;

/**
 * Stores the information of a dataset.
 * It also provides corresponding methods to use.
 */
public final class DataSetInfo {
        private JetRptDataSet dataSet;
        private Vector resourceNames;//This is for query datasource.
        private JetUUniverse universe;
        private Vector blColumnNames;//This is for BA datasource.
        private IReport report;
        /**
         * Read once at construction, so isQueryInfo does not see any later change to the dataset's
         * type.
         */
        private int dataResourceType;
        /**
         * Collects the upper-cased resource and BA column names of the dataset,
         * including the report's on-the-fly formulas and dynamic measures.
         */
        public DataSetInfo(JetUUniverse universe, JetRptDataSet dataSet, IReport report) {
            long stTime = System.currentTimeMillis();
            this.universe = universe;
            this.dataSet = dataSet;
            this.report = report;
            // dataSet must be non-null, since it is dereferenced here before anything else.
            dataResourceType = dataSet.getDataResourceType();
            resourceNames = ObjectLogicFactory.getDataSetLogic().getResourceNames(dataSet, 0);
            blColumnNames = ObjectLogicFactory.getDataSetLogic().getBlColumnNames(dataSet, 0);
            // Without a report no Scope is built, so formula and measure names are left out and
            // only the dataset's own BA columns remain.
            if(report != null ) {
                Scope scope = new Scope(report, universe, dataSet.getDataSourceName(), dataSet.getQueryName(), dataSet.getBlName(), dataSet.getDataResourceType());
                Vector ofList = scope.getOnTheFlyFormulaList();
                Vector dmList = scope.getDynamicMeasureList();

                for(int i=0;i<ofList.size();i++) {
                  JetRptFlyFormula ofObj = (JetRptFlyFormula)ofList.get(i);
                  // These names are added before the normalisation loop below, so they are
                  // upper-cased as well.
                  blColumnNames.add(ofObj.getBLQualifyName());
                }

                for(int i=0;i<dmList.size();i++) {
                  JetRptFlyMeasure dmObj = (JetRptFlyMeasure)dmList.get(i);
                  blColumnNames.add(dmObj.getBLQualifyName());
                }
            }

            String aResName = null;
            // Names are rewritten in place, and a null entry would make trim() throw. For example,
            // " sales.amount " becomes "SALES.AMOUNT", so callers must look names up in upper
            // case.
            for(int i=0;i<resourceNames.size();i++) {
          	    aResName = (String)resourceNames.get(i);
                resourceNames.set(i, aResName.trim().toUpperCase());
            }

            aResName = null;
            for(int i=0;i<blColumnNames.size();i++) {
          	    aResName = (String)blColumnNames.get(i);
                blColumnNames.set(i, aResName.trim().toUpperCase());
            }
            long etTime = System.currentTimeMillis();
            long comstTime = etTime - stTime;
            // The elapsed time is computed whether or not tracing is on; only the log call is
            // guarded.
            if( JRLog.isTrace( 6 ) ) {
                JRLog.trace( 6, "[DataSetChangeValidation] Init DataSetInfo costs: " + comstTime + describe());
            }
        }

        public String describe() {
        		return "DataSetInfo: "+this+"(universe="+universe+"; dataset="+dataSet+"; report="+report+")";
        }

        /**
         * Gets all the BA column names of this data source.
         * @return Vector
         */
        public Vector getAllBlNames() {
          // Returns the stored vector itself, so any change a caller makes is seen by every later
          // user of this DataSetInfo.
          return blColumnNames;
        }

        /**
         * Gets all the resource names of this data source.
         * @return Vector
         */
        public Vector getAllResourceNames() {
          return resourceNames;
        }
        public JetRptDataSet getDataSet() {
            return dataSet;
        }

        public JetUUniverse getUniverse() {
            return universe;
        }

        public JetRptReport getReport() {
            // Returns null when report is null or is an IReport of another type.
            if( report instanceof JetRptReport )
            return (JetRptReport)report;
            return null;
        }

        public boolean isQueryInfo() {
            return  dataResourceType == 0;
        }

        public Scope getScope() {
            // Builds a new Scope on each call from the same arguments the constructor used;
            // nothing is cached.
            return new Scope(report, universe, dataSet.getDataSourceName(), dataSet.getQueryName(), dataSet.getBlName(), dataSet.getDataResourceType());
        }

}

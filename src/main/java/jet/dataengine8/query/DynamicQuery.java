/*
 * Holds a query whose rows come from a DataDescription and validates it before use.
 * setDataDescription stores the description and, for certain type codes, copies its catalog, data
 * source and query name, and sometimes its policy and where portion, onto the inherited query
 * state. check() then validates that state, resolves filter and parameter names against the
 * catalog database and turns filter parameters into constants. Setters call checkClose and
 * checkCanBeChange, so they must run before the query is frozen. copy and duplicate build the new
 * query through the same setter.
 */
package jet.dataengine8.query;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JDynamicQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.dataengine.api.query.ParameterValueList;
import jet.formula.JetRptFormula;
import jet.universe.JetUDatabase;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;

/**
 * DynamicQuery is a query whose data comes from the data description set on it.
 * Dynamic query can be used as raw data query.
 */
public class DynamicQuery extends DataSourceQuery implements JDynamicQuery{

    /**
     * Tag passed to both log.indent and log.deIndent in dump, so the two nested blocks open and
     * close under the same key.
     */
    private static String dynamicQueryName = "DynamicQuery";
    
    private DataDescription dataDescription;
    
    /**
     * Starts as the shared empty array, so dump and getPass1Formulas work before any setter call.
     * copy and duplicate compare against it by identity to skip cloning.
     */
    private JetRptFormula[] pass1Formulas = ZERO_FORMULA_ARRAY;
    

    /*
     * The DynamicQuery constructor.
     */
    public DynamicQuery() throws DSException{
    }
    
    /*
     * The DynamicQuery constructor with parameters.
     */
    public DynamicQuery(QueryManager manager, int id) throws DSException{
        super(manager, id);
        
        // Message 1007 is logged after super(manager, id) has run, with the id turned into a
        // string.
        log.externalDebug(1007, new Object[]{"Dynamic Query", String.valueOf(id)});
    }
    
    /**
     * Returns the data description of this query.
     * @return jet.dataengine.api.query.DataDescription
     */
    public DataDescription getDataDescription() throws DSException {
        super.checkClose();
        return dataDescription;
    }
    
    /**
     * Sets the data description; for catalog based types its catalog settings are copied to this query.
     */
    public void setDataDescription(DataDescription dataDescription) throws DSException {
        super.checkClose();
        // Rejects the call once the query is frozen. copy and duplicate also go through here, so a
        // new query picks up the same catalog settings from the cloned description.
        super.checkCanBeChange();
        
        // Stored before the type tests, so a type code outside both lists is kept but copies no
        // catalog settings.
        this.dataDescription = dataDescription;
        
        // Three of the five types that check() treats as catalog based also copy the policy and
        // where portion. The other two, and the connection and driver SQL and external runner
        // types, copy only the catalog, data source and query name.
        if (dataDescription.getType() == 1840903
                || dataDescription.getType() == 1959688
                || dataDescription.getType() == 3933963) {
            setCatalog(dataDescription.getCatalog());
            setCatalogid(dataDescription.getCatalogID());
            setDataSourceName(dataDescription.getDataSourceName());
            setQueryName(dataDescription.getQueryName());

            setPolicy(dataDescription.getPolicyString());
            setWherePortion(dataDescription.getWherePortionString());
        }
        if (dataDescription.getType() == 132864 
                || dataDescription.getType() == 2232076
                || dataDescription.getType() == 139011
                || dataDescription.getType() == 257796
                || dataDescription.getType() == 1797) {
            setCatalog(dataDescription.getCatalog());
            setCatalogid(dataDescription.getCatalogID());
            setDataSourceName(dataDescription.getDataSourceName());
            setQueryName(dataDescription.getQueryName());
        }

    }
    
    /**
     * Return a copy of all pass1 fomulas belong to the query.
     */
    public JetRptFormula[] getPass1Formulas() throws DSException {
        super.checkClose();
        // The clone keeps callers from replacing entries in the field's array; the formula objects
        // themselves are shared.
        return (JetRptFormula[])this.pass1Formulas.clone();
    }

    /**
     * Set the pass1 formulas to query. 
     * The array is cloned, the formulas themselves are shared.
     */
    public void setPass1Formulas(JetRptFormula[] pass1Formulas) throws DSException {
        super.checkClose();
        super.checkCanBeChange();
        
        // A null argument leaves the previous array in place rather than clearing it.
        if (pass1Formulas != null){
            this.pass1Formulas = (JetRptFormula[])pass1Formulas.clone();
        }
    }


    /**
     * Checks whether the query can work properly. 
     */    
    public void check() throws DSException, JRStopEngineException{
        
        // A description is required before any other test, since every later step reads its type
        // code.
        if (dataDescription == null){
            throw new DSException(1059);
        }

        // catalog based data description types
        if (dataDescription.getType() == 1840903 
            || dataDescription.getType() == 1959688 
            || dataDescription.getType() == 3933963
            || dataDescription.getType() == 132864
            || dataDescription.getType() == 2232076) {
            // Only these five types run the inherited checks. Any other type goes straight on to
            // the debug logging and the mapping name tests.
            super.check();
        }
        
        // log the column metadata of the in-memory result set
        if (log.isDebugEnabled() && dataDescription.getType() == 132864 
                && dataDescription.getResultSet() != null){
            StringBuffer info = new StringBuffer();
            try {
                ResultSetMetaData metaData = dataDescription.getResultSet().getMetaData();
                int columnCount = metaData.getColumnCount();
                int[] dataType = new int[columnCount + 1];
                // JDBC numbers columns from 1, so a three-column set logs indexes 1, 2 and 3 in
                // each of the three passes.
                for (int i = 1; i <= columnCount; i++){
                    dataType[i] = metaData.getColumnType(i);
                    info.append("ColumnName: " + metaData.getColumnName(i));
                }
                info.append("\t");
                for (int i = 1; i <= columnCount; i++){
                    info.append(" ColumnLabel: " + metaData.getColumnLabel(i));
                }
                info.append("\t");
                for (int i = 1; i <= columnCount; i++){
                    info.append(" dataType: " + metaData.getColumnType(i));
                }
                info.append("\t");
                
            } catch (SQLException e) { 
                //do nothing
            }
            // If an SQLException stops the loops, only the text appended so far is logged.
            log.debug(info.toString());
        }
        
        // Check the MappingNames and expression referenced MappingNames  
        if (this.mappingNames == null || this.mappingNames.length < 1){
            // Every type needs at least one mapping name. An empty array fails with code 1060
            // before any catalog lookup.
            throw new DSException(1060);
        }
        // Bit 0x100 of the type code turns on name resolution. The data source is checked first,
        // and then mapping names, parameter names and filters are resolved against its database.
        if ((dataDescription.getType() & 0x100) == 0x100){
            JetUUniverse catalog = dataDescription.getCatalog();
            String dataSourceName = dataDescription.getDataSourceName();
            checkDataSourceName(catalog, dataSourceName);
            checkMappingName(catalog, dataSourceName);
            // The shared NULL_ParameterList is skipped, so its parameter names are never
            // rewritten.
            if (parameterValueList != null && parameterValueList != ParameterValueList.NULL_ParameterList){
                parameterValueList.updateParameterName(catalog.getDatabase(dataSourceName));
            }
            // resolve the names used in the filters against the catalog database
            filters = ExpressionToolKit.replaceAllName(catalog.getDatabase(dataSourceName), filters);
        }
        
        if ((dataDescription.getType() & 0x400) == 0x400){
            // Bit 0x400 adds a test that the query name exists under the description's catalog and
            // data source.
            checkQueryName(dataDescription.getCatalog(), dataDescription.getDataSourceName(), dataDescription.getQueryName());
        }
        // rebind mapping names to the resource names of the database
        if ((dataDescription.getType() & 0x20000) == 0x20000){
            // The array returned by the description is updated in place, so the description holds
            // the rebound names afterwards. An entry whose mapping name has no matching resource
            // keeps its old name, and each replaced entry keeps its field index.
            MappingNameBindInfo[] refs = dataDescription.getMappingNameBindInfoRefs();
            JetUDatabase database = dataDescription.getCatalog().getDatabase(dataDescription.getDataSourceName());
            int count = refs.length;
            for (int i = 0; i < count; i++){
                MappingNameBindInfo info = refs[i];
                JetUResourceEntity resourceEntity = database.getResourceByName(info.getMappingName());
                if (resourceEntity != null){
                    refs[i] = new MappingNameBindInfo(resourceEntity.getResourceName(),info.getFieldIndex());
                }
            }
        }
        
        // replace the parameters in the filters with constants
        filters = ExpressionToolKit.changeParam2Constant(filters, this.parameterValueList.getParameterDescriptions());
        
    }
    

    /**
     * Call this method to dump all the dynamic query info. to log.
     */
    public void dump() throws DSException {
        this.checkClose();
        
        // Nothing is built or logged unless debug logging is on, so dump costs almost nothing
        // otherwise.
        if (!log.isDebugEnabled()){
            return;
        }
        
        log.debug("Dynamic query: ");
        log.indent(dynamicQueryName);
        
        super.dump();
        
        if (dataDescription == null){
            log.debug("data description is null.");
        } else {
            dataDescription.dump();
        }
        
        log.debug("Pass1 formulas: size = " + this.pass1Formulas.length);
        // A second indent level under the same tag nests the formula names; the two deIndent calls
        // below close both levels in reverse order.
        log.indent(dynamicQueryName);
        
        int size = this.pass1Formulas.length;
        JetRptFormula pass1Formula = null;
        for (int i = 0; i < size; i++){
            pass1Formula = this.pass1Formulas[i];
            log.debug(pass1Formula.getName());
        }
        
        log.deIndent(dynamicQueryName);
        log.debug("End Pass1 formulas.");
        
        log.deIndent(dynamicQueryName);
        log.debug("End Dynamic query.");
    }
    
    protected void clearMemory() {
        super.clearMemory();
        // Runs after the superclass clears its own state. pass1Formulas becomes null here, not the
        // shared empty array.
        this.dataDescription = null;
        this.pass1Formulas = null;
    }
    

    public JQuery copy(int id) throws DSException {
        super.checkClose();
        
        DynamicQuery newQuery = new DynamicQuery(manager, id);
        // Inherited raw data state is copied first. setDataDescription then overwrites the catalog
        // fields from the cloned description.
        copyRawDataQuery(newQuery);
        
        if (this.dataDescription != null){
            newQuery.setDataDescription((DataDescription)dataDescription.clone());   
        }
        // Unlike duplicate, this clones mapping names without comparing against the shared empty
        // array.
        newQuery.mappingNames = (String[])mappingNames.clone();
        // When the field is still the shared empty array, the new query keeps its own default
        // instead of receiving a clone.
        if(this.pass1Formulas != ZERO_FORMULA_ARRAY){
            newQuery.pass1Formulas = (JetRptFormula[])this.pass1Formulas.clone();    
        }
        return newQuery;
    }

    public boolean supportPushdown() {
        // Only two of the three types that also copy policy and where portion report pushdown;
        // every other type returns false.
        if (this.dataDescription.getType() != 1959688 && this.dataDescription.getType() != 1840903)
          return false;
        else
			return true;
	}

    public void close() throws DSException {
        if (isClose){
            return;
        }

        ResultSet inMemoryRs = null;
        
        // Only type 132864 holds an in-memory result set here. It is captured before super.close
        // and closed after it, and any SQLException from that close is ignored.
        if (this.dataDescription != null && this.dataDescription.getType() == 132864){
            inMemoryRs = this.dataDescription.getResultSet();
        }

        super.close();

        if (inMemoryRs != null){
            try {
                inMemoryRs.close();
            } catch (SQLException e) {
                // do nothing, just ignore it.
            }
        }
    }

    public ARawDataQuery duplicate() throws DSException {
        super.checkClose();
        // Uses the no-argument constructor, so no manager or id is set here and no creation
        // message is logged.
        DynamicQuery newQuery = new DynamicQuery();
        copyRawDataQuery(newQuery);
        if (mappingNames != ZERO_STRING_ARRAY) {
            newQuery.mappingNames = (String[]) mappingNames.clone();
        }
        if (dataDescription != null) {
            newQuery.setDataDescription((DataDescription) dataDescription.clone());
        }
        if (this.pass1Formulas != ZERO_FORMULA_ARRAY) {
            newQuery.pass1Formulas = (JetRptFormula[]) this.pass1Formulas.clone();
        }
        return newQuery;
    }
}

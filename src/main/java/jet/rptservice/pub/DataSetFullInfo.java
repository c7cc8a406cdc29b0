/*
 * Gathers a snapshot of one report data set's source, query, type and the names it can map, sorted
 * into lists by kind. The constructor fixes the data set name and calls refresh, which reads the
 * rest from the data set and the universe. getMappingNames then hands back a new array built from
 * the list chosen by a mapping type code. Every name gathered from additional mappings and
 * parameters is stored in upper case with duplicates dropped.
 */
package jet.rptservice.pub;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.formula.JetRptFormula;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.tools.UniverseTools;

public class DataSetFullInfo {
    private String dataSetName;
    private String dataSourceName;
    private String queryName;
    private int dataSetType;
    /**
     * Tells how field names were collected: 0 from universe fields, 2 from the data set's own
     * mapping names, 1 none.
     */
    private int mappingListType;

    // mapping list
    private Vector universeFieldNames;// db field mapping
    private Vector nonFormulaNames;// non formula other mapping
    private Vector constantNames;// constant formula list
    private Vector globalNames;// global formula list
    private Vector localFormulaNames; // local formula list
    private Vector parameterNames; // parameter list

    public DataSetFullInfo(JetRptDataSet dataSet, JetUUniverse universe) {
	dataSetName = dataSet.getName();
	refresh(dataSet, universe);
    }

    public void refresh(JetRptDataSet dataSet, JetUUniverse universe) {
	// Lists other than universeFieldNames are created lazily and not cleared here, so calling
	// refresh again adds to the names already gathered, while universeFieldNames is replaced when
	// the mapping list type is 0.
	dataSourceName = dataSet.getDataSourceName();
	queryName = dataSet.getQueryName();
	dataSetType = dataSet.getDatasetType();
	mappingListType = dataSet.getMappingListType();

	// The data source name serves as the schema and the query name as the class when asking the
	// universe for field names.
	String schema = dataSet.getDataSourceName();
	String className = dataSet.getQueryName();
	switch (mappingListType) {
	case 0: // universe field mapping
	    universeFieldNames = UniverseTools.getFieldResourceNames(universe,
		    schema, className);
	    break;
	case 2: // data set mapping
            Vector additionMappingNames = dataSet.getAdditionMappingNames();
        
            if((additionMappingNames!=null)&& (!additionMappingNames.isEmpty()) )
            {
              for(int i=0; i<additionMappingNames.size(); i++)
              {
                String aMappingName = (String) additionMappingNames.elementAt(i);
                
                // Each additional mapping name is sorted: formulas go to the constant, global or
                // local list, checked in that order, so a constant global formula lands only in
                // constantNames; anything else goes to nonFormulaNames.
                JetUResourceEntity formula = (JetUResourceEntity) dataSet.getResourceByName(aMappingName);
    
                if (formula instanceof JetUFormula) {
                    JetRptFormula rptFormula = ((JetUFormula)formula).getRptFormula();
                    if (rptFormula.isConstant())
                    {
                      if (constantNames == null)
                        constantNames = new Vector();
                      addUpperIfAbsent(constantNames, aMappingName);
                    }
                    else
                    {
                    	if (rptFormula.isGlobal()) {
	                      if (globalNames == null)
	                        globalNames = new Vector();
	                      addUpperIfAbsent(globalNames, aMappingName);
                    	} else {
	                      if (localFormulaNames == null)
	                        localFormulaNames = new Vector();
	                      addUpperIfAbsent(localFormulaNames, aMappingName);
                    	}
                    }
                } else {
                  if (nonFormulaNames == null)
                    nonFormulaNames = new Vector();
                  addUpperIfAbsent(nonFormulaNames, aMappingName);
                }
              }
            }          
	    break;
	case 1: // pass through, no input
	    break;
	default:
	    break;
	}

	// Parameters are gathered for every mapping list type; their keys are upper-cased and merged
	// into parameterNames.
	Hashtable params = ObjectLogicFactory.getDataSetLogic().getParametersInDataset(dataSet, false);
	if ((params != null) && (!params.isEmpty())) {
	    if (parameterNames == null)
		parameterNames = new Vector();
	    addAllUpperIfAbsent(parameterNames, (String[])params.keySet().toArray(new String[0]));
	}
    }

    private void addUpperIfAbsent(List list, String value) {
	// Skips null and compares after upper-casing, so "Sales" and "SALES" count as one entry.
	if (value != null) {
	    value = value.toUpperCase();
	    if (!list.contains(value))
		list.add(value);
	}	    
    }

    // add unique elements from values to list, elements should be capitalized
    private void addAllUpperIfAbsent(List list, String[] values) {
	if ((values != null) && (values.length != 0)) {
		for (int i = 0; i < values.length; i++) {
			String temp = values[i].toUpperCase();
			if (!list.contains(temp))
				list.add(temp);
		}
	}
    }
	
    public String getDataSetName() {
	return dataSetName;
    }

    public int getDataSetType() {
	return dataSetType;
    }

    public String getDataSourceName() {
	return dataSourceName;
    }

    public String getQueryName() {
	return queryName;
    }

    public String[] getMappingNames(int mappingType) {
	// Type codes: 0 field, 1 parameter, 2 local, 3 constant, 4 global; any other code returns
	// null. For fields the result follows mappingListType: 0 gives universe fields, 2 non-formula
	// mappings, 1 an empty array, anything else null. A list never created adds nothing, so type 3
	// with no constants gives a zero-length array, not null.
	Vector mappingNames = new Vector();

	Vector mls[] = new Vector[0];

	switch (mappingType) {
	case 2: // local formula
	    mls = new Vector[] { localFormulaNames };
	    break;
	case 4: // global formula
	    mls = new Vector[] { globalNames };
	    break;
	case 3: // constant formula
	    mls = new Vector[] { constantNames };
	    break;
	case 1: // parameter
	    mls = new Vector[] { parameterNames };
	    break;
	case 0: // field
	    switch (mappingListType) {
	    case 0:
		mls = new Vector[] { universeFieldNames };
		break;
	    case 2:
		mls = new Vector[] { nonFormulaNames };
		break;
	    case 1:
		break;
	    default:
		return null;
	    }
	    break;
	default:
	    return null;
	}

	if (mls != null) {
	    for (int i = 0; i < mls.length; i++) {
		if (mls[i] != null)
		    mappingNames.addAll(mls[i]);
	    }
	}
	// A new array on each call, so callers may change it without touching the stored lists.
	return (String[]) mappingNames.toArray(new String[mappingNames
		.size()]);
    }

}

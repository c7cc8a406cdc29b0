/*
 * Describes a data set of type DATA_ON_DEMAND. It names its data source and query in two
 * editor-backed string properties and keeps a list of join names. Resources are looked up in the
 * current universe using the data source name, the query name and the resource name. getQueryName
 * and setQueryName both use the on-demand query property. The data source name starts as "Data
 * Source 1".
 */
package jet.reportset;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetVector;

public class JetRptOnDemandDataSet extends JetRptDataSet {
	JetString dataSourceEditor;
	JetString queryEditor;
	JetVector joinNames;
	public JetRptOnDemandDataSet() {
		super();
		// The editors must exist before configureEditors runs at the end of the constructor.
		initEditors();
		setDatasetType(DATA_ON_DEMAND);
		this.setMappingListType( DataSet.LIST_USED );		 
		// This sets the data resource type to DATA_RESOURCE_TYPE_QUERY, while the mapping list
		// type is set to LIST_USED on the line above.
		setDataResourceType(DATA_RESOURCE_TYPE_QUERY);
		super.configureEditors();
	}
	public String getOnDemandQueryName() {
		return queryEditor.get();
	}
	public void setOnDemandQueryName( String queryNameParm ) {
		queryEditor.set(queryNameParm);
	}
	public Vector getJoinNames(){
		return joinNames.get();
	}

	/**
	 * A duplicate join name is not added again.
	 */
	public void addJoinName( String joinParm ){ 
		if ( !getJoinNames().contains( joinParm )) {
			joinNames.add(joinParm);
		}
	}
	public void deleteJoinName( String joinParm ) {
		joinNames.remove( joinParm );
	}
	public Object getResourceByName(String resName) {
		// This needs a current universe, or it fails with NullPointerException. A data source or
		// query that was never set passes its current value, which for the data source is the
		// default name.
		return getCurrentUniverse().getResourceByName(dataSourceEditor.get(), queryEditor.get(), resName);
	}
	
	public String getInstancePrefix() {
		return "OnDemandDataSet";
	}
    public String getDataSourceName() {
        return dataSourceEditor.get();
    }
    public void setDataSourceName(String dataSourceName) {
        dataSourceEditor.set(dataSourceName);
    }
    public String getQueryName() {
        return getOnDemandQueryName();
    }
    public void setQueryName(String queryName) {
        setOnDemandQueryName(queryName);
    }
	private static HashMap indecialMapCache = null;
	public HashMap getIndecialMap() {
		if (indecialMapCache != null)
			return indecialMapCache;
		synchronized (this.getClass()) {
			if (indecialMapCache != null)
				return indecialMapCache;
			HashMap indecialMap = new HashMap();
			HashMap ancestorIndecialMap = super.getIndecialMap();
			indecialMap.putAll(ancestorIndecialMap);
			int i = ancestorIndecialMap.size();
			// These keys are the property names given in initEditors. The new indices run on from
			// the ancestor map's size, so with n ancestor keys they are n, n+1 and n+2.
			indecialMap.put("dsName", new Integer(i++));
			indecialMap.put("onDemandQueryName", new Integer(i++));
			indecialMap.put("joinNames", new Integer(i++));
			indecialMapCache = indecialMap;
		}
		return indecialMapCache;
	}
	/**
	 * Both editors get the same edit flag and change setting. Each also gets its own editor type,
	 * one for queries and one for data sources.
	 */
	private void initEditors() {
		dataSourceEditor = new JetString(this, "dsName", "Data Source 1" );
		queryEditor = new JetString(this, "onDemandQueryName" );
		joinNames = new JetVector( this, "joinNames" );
		queryEditor.setEditFlag(2);
		queryEditor.setEditorType(JetProperty.QUERY_EDITOR);
		queryEditor.setCanChangeByOthers(false);
		dataSourceEditor.setEditFlag(2);
		dataSourceEditor.setEditorType(JetProperty.DATASOURCE_EDITOR);
		dataSourceEditor.setCanChangeByOthers(false);
		
	}
	
}

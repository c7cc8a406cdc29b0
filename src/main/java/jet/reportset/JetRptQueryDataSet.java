/*
 * Describes a data set of type DATA_QUERY. It keeps a data source name and a query name in two
 * editor-backed properties. It uses them to look up resources and SQL column types in the current
 * universe. isSummary, isFormula and isColumn classify a resource by its class and return false
 * when the lookup finds nothing. The two constructors differ: only the default one sets LIST_USED
 * and calls configureEditors, and only the int one sets the data resource type.
 */
package jet.reportset;

import java.util.HashMap;

import jet.connect.DbColDesc;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.universe.JetUCloneable;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;

public class JetRptQueryDataSet extends JetRptDataSet {
    JetString dataSourceEditor;
	JetString queryEditor;

	public JetRptQueryDataSet() {
		super();
		initEditors();
		setDatasetType(DATA_QUERY);
        this.setMappingListType( DataSet.LIST_USED );
		super.configureEditors();
	}
	/**
	 * Unlike the default constructor, this one does not call configureEditors. It also uses the
	 * argument as the mapping list type and sets DATA_RESOURCE_TYPE_QUERY.
	 */
	public JetRptQueryDataSet(int resourceType) {
		super();
		initEditors();
		setDatasetType(DATA_QUERY);
		setMappingListType( resourceType );
		setDataResourceType(DATA_RESOURCE_TYPE_QUERY);
	}
	public String getQueryName() {
		return queryEditor.get();
	}
	public void setQueryName(String queryNameParm) {
		queryEditor.set(queryNameParm);
	}

	/**
	 * This needs a current universe, or it throws NullPointerException. The data source and query
	 * names are read fresh on each call.
	 */
	public Object getResourceByName(String resName) {
	    return getCurrentUniverse().getResourceByName( dataSourceEditor.get(), queryEditor.get(), resName);
	}
	public DbColDesc getSQLType(String resName) {
		return getCurrentUniverse().getSQLType( dataSourceEditor.get(), queryEditor.get(), resName);
	}
	public boolean isSummary(String resName) {
		// A null lookup gives false. A non-null result that is not a JetUResourceEntity throws
		// ClassCastException here, and the same applies in isFormula and isColumn.
		JetUResourceEntity res = (JetUResourceEntity)getResourceByName(resName);		
		if (res == null) {
			return false;
		} else {
			return (res instanceof JetUSummary);
		}
	}
	public boolean isFormula(String resName) {
		JetUResourceEntity res = (JetUResourceEntity)getResourceByName(resName);		
		if (res == null) {
			return false;
		} else {
			return (res instanceof JetUFormula);
		}		
	}
	public boolean isColumn(String resName) {
		JetUResourceEntity res = (JetUResourceEntity)getResourceByName(resName);		
		if (res == null) {
			return false;
		} else {
			// A column is any resource that implements JetUCloneable. A resource can therefore
			// pass more than one of these three tests.
			return (res instanceof JetUCloneable);
		}		
	}	
	public String getInstancePrefix() {
		return "QueryDataSet";
	}
    public String getDataSourceName() {
        return dataSourceEditor.get();
    }

    public void setDataSourceName(String dataSourceName) {
        dataSourceEditor.set(dataSourceName);
    }

	private static HashMap indecialMapCache = null ;
	public HashMap getIndecialMap() {
		if ( indecialMapCache != null ) {
			return indecialMapCache ;
		}
		synchronized ( this.getClass()) {
			if ( indecialMapCache != null ) {
				return indecialMapCache ;
			}
			HashMap indecialMap = new HashMap() ;
			HashMap ancestorIndecialMap = super.getIndecialMap();
			indecialMap.putAll(ancestorIndecialMap);
			// If the ancestor map has n keys, dsName maps to n and queryName to n+1.
			int i = ancestorIndecialMap.size() ;
			indecialMap.put("dsName", new Integer( i++ ) );
			indecialMap.put("queryName", new Integer( i++ ) );
			indecialMapCache = indecialMap ;
		}
		return indecialMapCache ;
	}
	/**
	 * The data source name starts as "Data Source 1" and the query name starts unset.
	 */
	private void initEditors() {
	    dataSourceEditor = new JetString( this, "dsName", "Data Source 1" );
		queryEditor = new JetString(this, "queryName" );
		queryEditor.setEditFlag(2);		
		queryEditor.setEditorType(JetProperty.QUERY_EDITOR);
		queryEditor.setCanChangeByOthers(false);
		dataSourceEditor.setEditFlag(2);		
		dataSourceEditor.setEditorType(JetProperty.DATASOURCE_EDITOR);		
		dataSourceEditor.setCanChangeByOthers(false);
		
	}
}

/*
 * Describes a data set of type DATA_MODELING. It keeps a modeling name and a list of join names in
 * two properties, created by initFields before any setter runs. getResourceByName always returns
 * null. getIndecialMap appends the two property keys after the superclass indices.
 */
package jet.reportset;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetString;
import jet.controls.JetVector;

public class JetRptModelingDataSet extends JetRptDataSet {
	JetString modelingName;
	JetVector joinNames;
	public JetRptModelingDataSet() {
		super();
		// The fields stay null until initFields runs, so this call has to come before any getter
		// or setter.
		initFields();
		setDatasetType(DATA_MODELING);
		this.setMappingListType( DataSet.LIST_LIMITED_DATA );		 
	}
	/**
	 * The argument becomes the mapping list type, where the default constructor uses
	 * LIST_LIMITED_DATA.
	 */
	public JetRptModelingDataSet(int resourceType) {
		super();
		initFields();
		setDatasetType(DATA_MODELING);
		setMappingListType( resourceType );
	}
	public String getModelingName() {
		return modelingName.get();
	}
	public void setModelingName(String queryNameParm) {
		modelingName.set(queryNameParm);
	}

	public Vector getJoinNames(){
		return joinNames.get();
	}
	/**
	 * Adds a name only if it is not already in the list, so a repeated name is ignored.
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
		return null;
	}
	public String getInstancePrefix() {
		return "ModelingDataSet";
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
			// If the ancestor map has n keys, modelingName becomes n and joinNames n+1.
			int i = ancestorIndecialMap.size() ;
					
			indecialMap.put("modelingName", new Integer( i++ ) );
			indecialMap.put("joinNames", new Integer( i++ ) );
			indecialMapCache = indecialMap ;
			
		}		
		return indecialMapCache ;
	}
	
	private void initFields() {
		modelingName = new JetString(this, "modelingName" );
		joinNames = new JetVector( this, "joinNames" );		
	}

}

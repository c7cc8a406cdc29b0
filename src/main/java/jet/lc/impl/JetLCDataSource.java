/*
 * Treats its children as data sets: the count and indexed lookup read the child list directly, and
 * the resource type is that of the first data set, or Integer.MIN_VALUE when there is none.
 */
package jet.lc.impl;

import jet.lc.LCDataSource;
import jet.reportset.DataSet;

public class JetLCDataSource extends JetLCAbsContainer implements LCDataSource{

/**
	 * @see LCDataSource#getDataResourceType()
	 */
	public int getDataResourceType() {
		if( getDataSetsCount() == 0 ){
			return Integer.MIN_VALUE ;
		}else{
			return getChildAt(0).getDataResourceType();
		}
	}

	public JetLCDataSource deepDup()
	{
		return (JetLCDataSource)super.deepDup();
	}
	
	public JetLCDataSource deepDupWithName(){
		return (JetLCDataSource)super.deepDupWithName();
	}
	
	/**
	 * @see LCDataSource#getDataSetsCount()
	 */
	public int getDataSetsCount() {
		return getChildren() .size();
	}

	/**
	 * @see LCDataSource#getChildAt(int)
	 */
	public DataSet getChildAt(int i) {
		return	(DataSet)getChildren().get(i);
	}
	
	public String getInstancePrefix() {
		return "LCDataSource";
	}
}

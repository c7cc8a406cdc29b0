package com.mirevo.dataservice.relational.localrelation.extend;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;

/**
 * Gives the values of the columns that an extendable relation adds to a row; each value names its
 * column through its column description.
 */
public interface ExtendedDataProvider {

	/**
	 * Returns the values of the added columns for the row with this id.
	 */
	DbValue[] getExtendedData(int rowId) throws DSException;
}

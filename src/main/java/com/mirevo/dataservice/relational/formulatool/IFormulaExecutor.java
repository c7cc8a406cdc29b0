package com.mirevo.dataservice.relational.formulatool;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.AAdditionTuple;
import com.mirevo.dataservice.relational.ITuple;

import jet.dataengine.api.DSException;

/**
 * Calculates report formulas for the data service, either on a tuple of a relation or on a
 * record it is bound to.
 */
public interface IFormulaExecutor {

    /**
     * Prepares the calculation of the output columns that are formulas from the input columns.
     */
    void init(JRelationMetaData input, JRelationMetaData output) throws DSException;

    /**
     * Calculates the formulas on the input tuple and writes the output columns into the
     * addition tuple, which it returns.
     */
    ITuple execute(ITuple input, AAdditionTuple output) throws DSException;

    /**
     * Calculates the formulas on the record the executor is bound to, writing the results into
     * its cells.
     */
    void exec();

    /**
     * The database fields the formulas named by the columns of the metadata read.
     */
    String[] getDependentAllAttribute(JRelationMetaData metaData) throws DSException;
}

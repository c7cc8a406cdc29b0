/*
 * Declares an XML data source schema that holds field joins, an execution level, a fetched flag
 * and a cache of results stored under alias strings.
 */
package com.mirevo.dataservice.api.schema.relational.datasource.xml;

import com.mirevo.dataservice.api.schema.relational.JFieldJoin;
import com.mirevo.dataservice.api.schema.relational.datasource.JDataSourceSchema;

import jet.dataengine.api.DSException;

/**
 * Provides the interface for the XML schema among the XML data source.
 */
public interface JXmlSchema extends JDataSourceSchema {

    /**
     * Level values for setExecuteLevel and getExecuteLevel.
     */
    public static final int ALLMODEL = 0;

    public static final int ONLYNEED = 1;

    JFieldJoin[] getRelationShips() throws DSException;

    void setRalationShips(JFieldJoin[] in_Joins) throws DSException;

    void addRalationShip(JFieldJoin in_Join) throws DSException;

    void delRalationShip(JFieldJoin in_Join) throws DSException;

    void setExecuteLevel(int level);

    int getExecuteLevel();

    boolean hasGet();

    void setGetFlag(boolean getFlag);

    /**
     * The result cache is keyed by alias. holdResult stores an entry, removeResult drops one, and
     * clearHashResult drops them all.
     */
    Object getResult(String stAlias);

    void holdResult(String stAlias, Object obj);

    void removeResult(String stAlias);

    void clearHashResult();
}

package com.mirevo.dataservice.api.schema.relational.datasource.xml;

import com.mirevo.dataservice.api.schema.relational.datasource.JDSRelationModel;

/**
 * Provides the interface for the XML relation model among the XML schema..
 */
public interface JXmlRelationModel extends JDSRelationModel {

    String getXPathExp();

    /**
     * The name that tells the model from those of other schemas, which the schema keeps the
     * model's fetched relation under.
     */
    String getQualifyName();

    void setXPathExp(String stXpathExp);

    /**
     * This indicates whether the model carries natural key fields. The "Sturcture" spelling in the
     * setter is part of its name.
     */
    boolean hasNatureStructure();

    void setHasNatureSturcture(boolean flag);

    /**
     * Returns the model's natural primary key field.
     */
    JXmlField getNaturePrimaryKey();

    JXmlField getNatureForeignKey();

    void setRelative(boolean flag);

    boolean isRelative();
}

package com.mirevo.dataservice.api.schema.relational.datasource.xml;

import com.mirevo.dataservice.api.schema.relational.JFieldJoin;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;

/**
 * Provides the interface for the natural structure inside the XML data source.
 */
public interface JNaturalStructure extends JFieldJoin {
    /**
     * This sets both ends of the structure at once: the parent model and the child model nested
     * under it.
     */
    void setRecordModels(JRelationModel in_parent, JRelationModel in_child);
}

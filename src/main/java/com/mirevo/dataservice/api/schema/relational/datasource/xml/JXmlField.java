package com.mirevo.dataservice.api.schema.relational.datasource.xml;

import com.mirevo.dataservice.api.schema.relational.datasource.JDSDataField;

/**
 * Provides the interface for the function inside the XmlField table among Xml Model.
 */
public interface JXmlField extends JDSDataField {

    /**
     * These reserved field names mark the natural primary and foreign key fields. Together with
     * isNPK and isNFK they link nested XML records.
     */
    public static final String NPKName="_N_P_K_";
    public static final String NFKName="_N_F_K_";

    String getXPathExp();

    void setXPathExp(String xpathExp);

    boolean isNPK();

    boolean isNFK();
}

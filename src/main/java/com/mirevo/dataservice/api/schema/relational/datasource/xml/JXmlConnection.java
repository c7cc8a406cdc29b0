package com.mirevo.dataservice.api.schema.relational.datasource.xml;

import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;

/**
 * Provides the interface for the connection information about a XML file that same as Rdbconnection.
 */
public interface JXmlConnection extends JDSConnection {
}

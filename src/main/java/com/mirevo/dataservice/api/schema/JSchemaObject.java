package com.mirevo.dataservice.api.schema;

import com.mirevo.dataservice.api.JDataServiceObject;

/**
 * An object of the schema of a data source: a connection, a relation model or a field.
 */
public interface JSchemaObject extends JDataServiceObject {
}

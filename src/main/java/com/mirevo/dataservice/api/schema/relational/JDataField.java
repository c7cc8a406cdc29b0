package com.mirevo.dataservice.api.schema.relational;

import com.mirevo.dataservice.api.schema.JSchemaObject;

/**
 * A field of a relation model: a column of its records, with the column's metadata.
 */
public interface JDataField extends JAttribute, JSchemaObject {
}

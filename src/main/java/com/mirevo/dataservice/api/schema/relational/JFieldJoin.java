package com.mirevo.dataservice.api.schema.relational;

/**
 * A relationship of a schema that joins the records of one relation model to those of another
 * by their fields.
 */
public interface JFieldJoin {
}

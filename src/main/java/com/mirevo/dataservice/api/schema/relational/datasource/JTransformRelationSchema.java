package com.mirevo.dataservice.api.schema.relational.datasource;

/**
 * This is a special JDataSourceSchema type. It is used for transformation among
 * different data source types.
 */
public interface JTransformRelationSchema extends JDataSourceSchema {

}

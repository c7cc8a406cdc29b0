package com.mirevo.dataservice.schema.relational;

import com.mirevo.dataservice.ADataServiceObjectContainer;
import com.mirevo.dataservice.api.JDataServiceObject;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;
import com.mirevo.dataservice.api.schema.relational.datasource.JTransformRelationSchema;

import jet.dataengine.api.DSException;

/**
 * The schema of the relation models a transformation builds from a source that is not
 * relational (an XML document, a web service's answer), with the connection to that source.
 */
public class TransformRelationSchema extends ADataServiceObjectContainer implements JTransformRelationSchema {
	private JDSConnection connection;

	public TransformRelationSchema(String name) throws DSException {
		super(name);
	}

	public JDSConnection getDSConnection() throws DSException {
		return connection;
	}

	public void setDSConnection(JDSConnection connection) throws DSException {
		this.connection = connection;
	}

	public void addRelationModel(RelationModel model) throws DSException {
		addContentElement(model);
	}

	/**
	 * The relation model of the name, or null when the schema has none.
	 */
	public RelationModel getRelationModel(String name) {
		JDataServiceObject obj = getContentElement(name);
		return obj instanceof RelationModel ? (RelationModel) obj : null;
	}

	/**
	 * An unknown name does nothing, and any content element of the name is removed, whether or not
	 * it is a relation model.
	 */
	public void delRelationModel(String name) throws DSException {
		JDataServiceObject obj = getContentElement(name);
		if (obj != null)
			removeContentElement(obj);
	}

	public JRelationModel[] getRelationModels() {
		JDataServiceObject[] objs = getAllContentElements();
		int count = 0;
		for (int i = 0; i < objs.length; i++) {
			// This counts JRelationModel, while getRelationModel checks for the RelationModel
			// class, so an element that only implements the interface is listed here but not found
			// by name.
			if (objs[i] instanceof JRelationModel)
				count++;
		}
		JRelationModel[] models = new JRelationModel[count];
		count = 0;
		for (int i = 0; i < objs.length; i++) {
			if (objs[i] instanceof JRelationModel)
				models[count++] = (JRelationModel) objs[i];
		}
		return models;
	}
}

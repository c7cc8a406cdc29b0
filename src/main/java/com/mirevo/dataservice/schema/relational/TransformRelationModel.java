package com.mirevo.dataservice.schema.relational;

import com.mirevo.dataservice.api.JDataServiceObject;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelation;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelationRule;

import jet.dataengine.api.DSException;

/**
 * A relation model whose records a transformation builds from another kind of source (an XML
 * document, say): its fields are TransformDataFields, held in the order they were added, and
 * its TransformToRelation tells how its records are made.
 */
public class TransformRelationModel extends RelationModel {
	private TransformToRelation transformToRelation;

	public TransformRelationModel(String name) throws DSException {
		super(name);
	}

	public void addTransformDataField(TransformDataField field) throws DSException {
		addContentElement(field);
		// The back reference is set only after addContentElement returns, so a field it refuses by
		// throwing keeps its former model.
		field.setRelationModel(this);
	}

	/**
	 * The field of the name, or null when the model has none.
	 */
	public TransformDataField getTransformDataField(String name) {
		JDataServiceObject obj = getContentElement(name);
		return obj instanceof TransformDataField ? (TransformDataField) obj : null;
	}

	/**
	 * Removes the field of the name, with the XML mapping rules that fill it.
	 */
	public void removeFieldByName(String name) throws DSException {
		TransformDataField field = getTransformDataField(name);
		if (field != null)
			removeContentElement(field);
		// The mapping rules of the name are removed even when the model holds no field of that
		// name.
		if (transformToRelation instanceof XmlTransformToRelation) {
			XmlTransformToRelationRule[] rules = ((XmlTransformToRelation) transformToRelation).getXmlTransformRules();
			for (int i = 0; i < rules.length; i++) {
				rules[i].removeXmlMappingRule(name);
			}
		}
	}

	public TransformToRelation getTransformToRelation() {
		return transformToRelation;
	}

	public void setTransformToRelation(TransformToRelation transformToRelation) {
		this.transformToRelation = transformToRelation;
	}

	public TransformDataField[] getTransformDataFields() {
		JDataServiceObject[] objs = getAllContentElements();
		int count = 0;
		// The first pass counts so the array has exactly the right size; content elements of other
		// kinds are skipped in both passes.
		for (int i = 0; i < objs.length; i++) {
			if (objs[i] instanceof TransformDataField)
				count++;
		}
		TransformDataField[] fields = new TransformDataField[count];
		count = 0;
		for (int i = 0; i < objs.length; i++) {
			if (objs[i] instanceof TransformDataField)
				fields[count++] = (TransformDataField) objs[i];
		}
		return fields;
	}

	/**
	 * The fields as the attributes of the relation the transformation fills, in field order.
	 */
	public JAttribute[] getAttributes() {
		// The array goes out as it is: by array covariance a TransformDataField[] is a
		// JAttribute[], so storing any other kind of JAttribute into it throws
		// ArrayStoreException.
		return getTransformDataFields();
	}
}

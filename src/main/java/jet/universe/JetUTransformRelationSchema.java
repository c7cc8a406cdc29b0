package jet.universe;

import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.schema.relational.TransformRelationModel;
import com.mirevo.dataservice.schema.relational.TransformRelationSchema;

import java.util.Vector;

import jet.dataengine.api.DSException;

/**
 * The stored form of the transform relation schema of an XML connection: the schema's name is
 * the resource name, and each of its relation models is a JetUTransformRelationModel child. The
 * tables of the connection are made from these models.
 */
public class JetUTransformRelationSchema extends JetUResourceContainer {

	public JetUTransformRelationSchema() {
		super();
	}

	public JetUTransformRelationSchema(TransformRelationSchema schema) {
		super(schema.getName(), "");
		setTransformRelationSchema(schema);
	}

	/**
	 * Replaces the stored models by those of the schema.
	 */
	public void setTransformRelationSchema(TransformRelationSchema schema) {
		// Clearing first keeps a second call from piling up models.
		removeall();
		setResourceName(schema.getName());
		JRelationModel[] models = schema.getRelationModels();
		for (int i = 0; i < models.length; i++) {
			// Only transform relation models are stored; a model of any other kind is dropped.
			if (models[i] instanceof TransformRelationModel)
				add(new JetUTransformRelationModel((TransformRelationModel) models[i]));
		}
		// The change is reported once, after the whole set of models has been replaced.
		objectModified();
	}

	/**
	 * A new TransformRelationSchema with the stored name and models, or null when a stored
	 * model cannot be rebuilt (two fields or models of one name).
	 */
	public TransformRelationSchema getTransformRelationSchema() {
		try {
			TransformRelationSchema schema = new TransformRelationSchema(getResourceName());
			JetUTransformRelationModel[] models = getJetUTransformRelationModels();
			for (int i = 0; i < models.length; i++) {
				schema.addRelationModel(models[i].createTransformRelationModel());
			}
			return schema;
		} catch (DSException e) {
			// One model that fails makes the whole result null, never a partial schema.
			return null;
		}
	}

	public JetUTransformRelationModel[] getJetUTransformRelationModels() {
		Vector children = getChildren();
		Vector models = new Vector();
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i) instanceof JetUTransformRelationModel)
				models.add(children.get(i));
		}
		return (JetUTransformRelationModel[]) models.toArray(new JetUTransformRelationModel[models.size()]);
	}

	/**
	 * The stored model of the name, or null when the schema has none.
	 */
	public JetUTransformRelationModel getJetUTransformRelationModel(String name) {
		JetUTransformRelationModel[] models = getJetUTransformRelationModels();
		for (int i = 0; i < models.length; i++) {
			// Names are compared exactly, with case.
			if (models[i].getResourceName().equals(name))
				return models[i];
		}
		return null;
	}

	public String getInstancePrefix() {
		return "TransformRelationSchema";
	}
}

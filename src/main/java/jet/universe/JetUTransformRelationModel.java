package jet.universe;

import com.mirevo.dataservice.schema.relational.TransformDataField;
import com.mirevo.dataservice.schema.relational.TransformRelationModel;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelation;

import java.util.Vector;

import jet.JRException;
import jet.dataengine.api.DSException;

/**
 * The stored form of a transform relation model (TransformRelationModel): the model's name is
 * the resource name, each of its fields is a JetUTransformDataField child, in field order, and
 * how its records are made from XML is a JetUTransformToRelation child.
 */
public class JetUTransformRelationModel extends JetUResourceContainer {

	public JetUTransformRelationModel() {
		super();
	}

	public JetUTransformRelationModel(TransformRelationModel model) {
		super(model.getName(), "");
		setTransformRelationModel(model);
	}

	/**
	 * Replaces the stored fields and transform by those of the model.
	 */
	public void setTransformRelationModel(TransformRelationModel model) {
		// Clearing first keeps a second call from piling up fields; it also drops the old
		// transform child.
		removeall();
		setResourceName(model.getName());
		TransformDataField[] fields = model.getTransformDataFields();
		for (int i = 0; i < fields.length; i++) {
			add(new JetUTransformDataField(fields[i]));
		}
		// Only an XML transform is stored. A model with another kind of transform is rebuilt with
		// none.
		if (model.getTransformToRelation() instanceof XmlTransformToRelation)
			add(new JetUTransformToRelation((XmlTransformToRelation) model.getTransformToRelation()));
	}

	/**
	 * A new TransformRelationModel with the stored name, fields and transform.
	 */
	public TransformRelationModel createTransformRelationModel() throws DSException {
		TransformRelationModel model = new TransformRelationModel(getResourceName());
		// Fields are added in child order, which is the order the model listed them in.
		JetUTransformDataField[] fields = getJetUTransformDataFields();
		for (int i = 0; i < fields.length; i++) {
			model.addTransformDataField(fields[i].createTransformDataField());
		}
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			// If there are several transform children, the last one set wins.
			if (children.get(i) instanceof JetUTransformToRelation) {
				try {
					model.setTransformToRelation(((JetUTransformToRelation) children.get(i)).createXmlTransformToRelation());
				} catch (JRException e) {
					// Only the message of the JRException is kept in the DSException.
					throw new DSException(e.getMessage());
				}
			}
		}
		return model;
	}

	public JetUTransformDataField[] getJetUTransformDataFields() {
		Vector children = getChildren();
		Vector fields = new Vector();
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i) instanceof JetUTransformDataField)
				fields.add(children.get(i));
		}
		return (JetUTransformDataField[]) fields.toArray(new JetUTransformDataField[fields.size()]);
	}

	public String getInstancePrefix() {
		return "TransformRelationModel";
	}
}

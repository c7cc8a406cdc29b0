/*
 * Queues inserts of up to three field vectors, each into its own section, with one
 * OtherObjectAction per field. For every vector the fields' right and bottom edges are tracked.
 * After the inserts, the section is asked to grow by however far the fields reach past its current
 * size. A null vector is replaced by an empty one, so a section with no fields is never read.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.ireport.IReport;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptParameterField;
import jet.report.JetRptSection;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.AtomicAction;
import jet.reportLogic.action.OtherObjectAction;

public class InsertFieldsInDetailBuilder extends InsertingActionBuilder
{
	private IReport report;
	private JetRptSection firstSection;
	private JetRptSection secondSection;
	private JetRptSection thirdSection;
	private AtomicAction childAction;
	private Vector firstFields;
	private Vector secondFields;
	private Vector thirdFields;

	public InsertFieldsInDetailBuilder(
			Object report,
			Object firstSection,
			Object secondSection,
			Object thirdSection,
			Vector firstFields,
			Vector secondFields,
			Vector thirdFields)
	{
		this.report = report == null ? null : (IReport) report;
		this.firstSection = (JetRptSection) firstSection;
		this.secondSection = (JetRptSection) secondSection;
		this.thirdSection = (JetRptSection) thirdSection;
		this.firstFields = firstFields == null ? new Vector() : firstFields;
		this.secondFields = secondFields == null ? new Vector() : secondFields;
		this.thirdFields = thirdFields == null ? new Vector() : thirdFields;
	}


	@Override
	public Action build()
	{
		insertFields(firstFields, firstSection);
		insertFields(secondFields, secondSection);
		insertFields(thirdFields, thirdSection);

		return getAction();
	}

	private void insertFields(Vector fields, JetRptSection section)
	{
		JetRptField fieldObj;
		int fieldLength;
		int childSize;
		int maxX;
		int maxY;
		int fieldType;
		int xCoord;
		int yCoord;
		int i;

		maxX = 0;
		maxY = 0;
		fieldLength = fields.size();
		// The child count is read only when there are fields, which lets a null section pair with
		// an empty vector. New fields get index childSize + i: with 3 existing children and 2
		// fields they go in at 3 and 4.
		childSize = fieldLength == 0 ? 0 : section.getChildren().size();

		for(i = 0; i < fieldLength; i++)
		{
			// A field that is not a text, DB, system or parameter field aborts the build with an
			// ActionBuilderException wrapping a ClassCastException.
			fieldObj = (JetRptField) fields.get(i);

			// object type codes passed to OtherObjectAction
			if (fieldObj instanceof JetRptTextField)
				fieldType = 37;
			else if (fieldObj instanceof JetRptDBField)
				fieldType = 26;
			else if (fieldObj instanceof JetRptSystemField)
				fieldType = 30;
			else if (fieldObj instanceof JetRptParameterField)
				fieldType = 31;
			else
				throw new ActionBuilderException(new ClassCastException());
			
			// Tracks the farthest edges reached. A field at x 10 with width 50 reaches 60, and the
			// largest value over all fields is kept.
			xCoord = fieldObj.x.getUnit() + fieldObj.width.getUnit();
			yCoord = fieldObj.y.getUnit() + fieldObj.height.getUnit();
			maxX = maxX > xCoord ? maxX : xCoord;
			maxY = maxY > yCoord ? maxY : yCoord;

			childAction = new OtherObjectAction();
			((OtherObjectAction) childAction).prepareToInsert(
				fieldType,
				report,
				section,
				fieldObj,
				childSize + i);
			getAction().addAtomicAction(childAction);
		}

		// Growth is clamped at zero on each axis. With maxX 60 and section width 40 the width
		// grows by 20, while a section already wider gets 0. The block runs only when firstSection
		// is set and this vector had fields.
		if(firstSection != null && fieldLength > 0)
		{
			int sectionWidth = section.width.getUnit();
			int sectionHeight = section.height.getUnit();
		
			int width = maxX > sectionWidth ? maxX - sectionWidth : 0;
			int height = maxY > sectionHeight ? maxY - sectionHeight : 0;
			
			resetContainerSize(report, section, width, height);
		}
	}
}

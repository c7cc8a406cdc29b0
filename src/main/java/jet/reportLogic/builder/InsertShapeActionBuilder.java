/*
 * Builds one undoable action that inserts a line, box, oval, arc, rounded box or polyline into a
 * container and then applies a set of property values to it. The constructor picks a numeric
 * object type code from the shape's runtime class. build() queues the insert step first and then
 * one property edit per entry of the properties table, all on the action held by the parent
 * builder.
 */
package jet.reportLogic.builder;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.controls.JetContainable;
import jet.ireport.IReport;
import jet.report.JetRpt2DGeometryObject;
import jet.report.JetRptArcShape;
import jet.report.JetRptGTBox;
import jet.report.JetRptLine;
import jet.report.JetRptOvalShape;
import jet.report.JetRptPolyLine;
import jet.report.JetRptRoundBoxShape;
import jet.report.JetRptView;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportLogic.action.PropertyAction;

public class InsertShapeActionBuilder extends InsertingActionBuilder{
	private IReport report;
	private JetContainable  container;
	private JetRpt2DGeometryObject shape;
	private Hashtable properties;
	/**
	 * Chosen in the constructor by the first matching instanceof check; it stays 0 when the shape
	 * is none of the six checked classes.
	 */
	private int objectType;
	private boolean unit = false;
	
	public InsertShapeActionBuilder(Object report, Object container,
										Object shape, Hashtable properties){
		this(report, container, shape, properties, false);
	}
	
	public InsertShapeActionBuilder(Object report, Object container,
			Object shape, Hashtable properties, boolean unit) {
		// A null report stays null; a non-null argument of the wrong type throws
		// ClassCastException here, before any action is built.
		this.report = report == null ? null : (IReport)report;
		this.container = (JetContainable)container;
		this.shape = (JetRpt2DGeometryObject)shape;
		this.properties = properties;
		// object type codes of the shape kinds
		if(shape instanceof JetRptLine){
			this.objectType = 41;
		}else if(shape instanceof JetRptGTBox){
			this.objectType = 40;
		}else if(shape instanceof JetRptOvalShape){
			this.objectType = 42;
		}else if(shape instanceof JetRptArcShape){
			this.objectType = 39;
		}else if(shape instanceof JetRptRoundBoxShape){
			this.objectType = 43;
		}else if(shape instanceof JetRptPolyLine){
			this.objectType = 70;
		}
		this.unit = unit;
	}

	@Override
	public Action build() {
		JetRptView view = (JetRptView)super.getCurrentViewObj(report);
		
		OtherObjectAction insertShapeAction = new OtherObjectAction();
		// The insert is queued before the property edits, so each edit applies to a shape already
		// placed in the container.
		insertShapeAction.prepareToInsert(objectType, report, container, shape, -1, unit);
		super.getAction().addAtomicAction(insertShapeAction);
		
		// Each entry becomes its own property edit on the shape, queued in Hashtable enumeration
		// order, which has no fixed sequence.
		Enumeration keys = properties.keys();
		while(keys.hasMoreElements()){
			String propName = (String) keys.nextElement();
			PropertyAction propAction = new PropertyAction();
			propAction.prepareToEditProperty(view, shape, propName, properties.get(propName)
                    ,false);
            super.getAction().addAtomicAction(propAction);
		}
		return super.getAction();
	}

}

package jet.rptengine;

import java.util.Vector;

import com.mirevo.util.JRLog;
import com.mirevo.util.loader.DynamicClassManager;

import jet.connect.DbValue;
import jet.controls.JetContainable;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSContainable;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSOtherField;
import jet.datastream.DSSection;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDBField;
import jet.rptengine.fakeObj.FakeRecord;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.util.RunTimeTools;

/**
 * Makes the result of a report object in the container it goes into: the engine's recycler gives
 * the result kind of the object's type, which takes the object as template and its place and size
 * for the record (or the x the caller fixes); a container result gets the results of the objects
 * in it. A field that column level security denies gets no result. A user defined object gets a
 * result of the class its UDOResultName names, when it names one.
 */
public class JRObjectResultCreater {
	/**
	 * One shared instance serves every call.
	 */
	private static final RunTimeTools TOOLS = new RunTimeTools();

	public static JRObjectResult createJRObjectResult(JReportEngine engine, JRObjectTemplate template, JRecord record,
			DSContainable parent) {
		// Integer.MIN_VALUE means no x is fixed, so the result takes the object's own x for the
		// record.
		return createJRObjectResult(engine, template, record, parent, null, Integer.MIN_VALUE, null);
	}

	public static JRObjectResult createJRObjectResult(JReportEngine engine, JRObjectTemplate template, JRecord record,
			DSContainable parent, LayoutManager layoutManager) {
		return createJRObjectResult(engine, template, record, parent, layoutManager, Integer.MIN_VALUE, null);
	}

	/**
	 * @param focalX the x the result takes; Integer.MIN_VALUE keeps the object's own x
	 */
	public static JRObjectResult createJRObjectResult(JReportEngine engine, JRObjectTemplate template, JRecord record,
			DSContainable parent, LayoutManager layoutManager, int focalX) {
		return createJRObjectResult(engine, template, record, parent, layoutManager, focalX, null);
	}

	/**
	 * @param params the fields column level security denies (a Vector) and whether it applies (a
	 *            Boolean), or null
	 */
	public static JRObjectResult createJRObjectResult(JReportEngine engine, JRObjectTemplate template, JRecord record,
			DSContainable parent, LayoutManager layoutManager, int focalX, Vector params) {
		// params holds the denied fields at index 0 and the on/off flag at index 1. With fewer
		// than two elements the check is off.
		Vector deniedFlds = params != null && params.size() > 0 ? (Vector) params.get(0) : null;
		boolean doCLS = params != null && params.size() > 1 && ((Boolean) params.get(1)).booleanValue();
		// Only DB fields are checked. A denied field gets null, so a container parent adds nothing
		// for it.
		if (doCLS && deniedFlds != null && template instanceof JetRptDBField
				&& TOOLS.isDenyByCLS(template, deniedFlds)) {
			return null;
		}
		// Only objects of type 4096 read UDOResultName. A null or empty name falls back to the
		// recycler like any other type.
		String udoResult = template.getObjectType() == 4096 ? template.udoResultName.get() : null;
		JRObjectResult result = udoResult == null || udoResult.length() == 0
				? engine.getRecycler().recycleADSObject(template.getObjectType()) : createUDOResult(udoResult);
		// Neither the recycler nor the class loading is bound to give a result; null reaches the
		// caller, which leaves the object out.
		if (result == null) {
			return null;
		}
		result.setTemplate(template);
		// The index is narrowed to short, so a value outside -32768..32767 wraps.
		result.setTemplateIndex((short) template.getTemplateIndex());
		result.setParent(parent);
		if (result instanceof JRVisiableResult) {
			JRVisiableResult visible = (JRVisiableResult) result;
			visible.setX(focalX != Integer.MIN_VALUE ? focalX : TOOLS.getX_Value(template, record));
			visible.setY(TOOLS.getY_Value(template, record));
			visible.setWidth(template.iNWidth);
			visible.setHeight(template.iNHeight);
		}
		if (result instanceof DSField) {
			((DSField) result).setLocale(engine.getCommunicator().getLocale());
			((DSField) result).setTimeZone(engine.getCommunicator().getTimeZone());
		}
		// a DB field keeps the value of its column in the record it is made for, as the record
		// moves on to the next row, and saves it with its page
		if (result instanceof DSDBField && !(result instanceof DSOtherField) && record != null
				&& !(record instanceof FakeRecord)) {
			Object column = template.getPropertyByName("RuntimeColumnName").getObject();
			// With no runtime column, or no cell of that name, the field has no value and is
			// marked as not to be saved.
			DbValue value = column == null ? null : record.getCell(column.toString());
			((DSDBField) result).setValue(value == null ? null : (DbValue) value.clone());
			((DSDBField) result).setCanBeSaveDbValue(value != null);
		}
		if (result instanceof DSSection && record != null) {
			((DSSection) result).setRecordIndex(record.getPosition());
		}
		if (result instanceof DSContainer && template instanceof JetContainable) {
			Vector children = ((JetContainable) template).getChildren();
			// Children always keep their own x; the fixed x applies to the top object only. params
			// passes down, so the column level security check covers the whole tree.
			for (int i = 0; children != null && i < children.size(); i++) {
				Object child = children.get(i);
				// Children that are not object templates, and suppressed ones, get no result.
				if (!(child instanceof JRObjectTemplate) || TOOLS.isSuppressed((JRObjectTemplate) child, record)) {
					continue;
				}
				JRObjectResult childResult = createJRObjectResult(engine, (JRObjectTemplate) child, record,
						(DSContainer) result, layoutManager, Integer.MIN_VALUE, params);
				if (childResult != null) {
					((DSContainer) result).add(childResult);
				}
			}
		}
		return result;
	}

	/** The result of a user defined object, of the class its UDOResultName names; null when it can't be made. */
	private static JRObjectResult createUDOResult(String className) {
		try {
			// Any failure gives null after logging: an unknown class, one that is not a
			// JRObjectResult, or one that can't be built without arguments.
			return (JRObjectResult) DynamicClassManager.getInstance().getClass(className).newInstance();
		} catch (Exception e) {
			JRLog.error(2, e);
			return null;
		}
	}
}

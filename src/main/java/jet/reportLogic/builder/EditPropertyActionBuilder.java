/*
 * Turns requested property changes on one or more report objects into a single composite Action
 * made of PropertyAction steps. The constructors fill parallel tables keyed by property name: new
 * values, per-name changeByOther overrides, flag values and editFlag changes. They also keep a
 * list of the names to visit, with no duplicates. build() first takes out the width and height
 * entries so both sides are applied together through setWidthHeight. It then walks every object
 * and every remaining name, adding either a value edit or a flag-only edit to getAction(). build()
 * reads these tables and removes entries from them, so they must be filled before it runs.
 */
package jet.reportLogic.builder;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.controls.JetUnitNumber;
import jet.ireport.IReport;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;

/**
* 修改对象的属性
*
*/
public class EditPropertyActionBuilder extends EditingPropertyActionBuilder {
	private IReport report;

	/**
	 * Report objects to edit; build() casts each one to JetRptObject.
	 */
	private Vector objects;
	private Hashtable values;
	/**
	 * Maps a property name to a Boolean changeByOther flag; when a name has no entry, build() uses
	 * the property's own isChangeByOther().
	 */
	private Hashtable booleanValues;//值是否有效
	/**
	 * Maps a property name to the Integer flag value sent with a value edit; build() reads it only
	 * when changeByOther is true and otherwise sends 0.
	 */
	private Hashtable flagValues;

	//缺省改变值的合法性
	private boolean strict = true;

	//需要处理的属性名（不重复）
	private Vector names;
	/**
	 * Maps a property name to a new Integer editFlag; names absent here keep the property's
	 * current getEditFlag().
	 */
	private Hashtable editFlags;

	/**
	 * Hashtable values->Vector objects对应
	 * @param report Object
	 * @param objects Vector
	 * @param values Hashtable
	 * @param booleanValues Hashtable
	 */
	protected EditPropertyActionBuilder(Object report, Vector objects,
										Hashtable values, Hashtable booleanValues) {
		// A null report stays null; any other object must be an IReport or the cast throws
		// ClassCastException.
		this.report = report == null ? null : (IReport) report;
		this.objects = objects;
		//这里目的是为了只关心一次key值，就不需要再去记录两遍了
		this.values = values;
		this.booleanValues = booleanValues;
		editFlags = new Hashtable();
		flagValues = new Hashtable();
		names = new Vector();
		// Only the keys of values become names here and editFlags stays empty, so this constructor
		// yields value edits only.
		addNames(values.keys());
	}


	/**
	 * @param report Object
	 * @param objects Object
	 * @param values Hashtable
	 * @param booleanValues Hashtable
	 */
	public EditPropertyActionBuilder(Object report, Object objects,
									 Hashtable values, Hashtable booleanValues) {
		// Delegates to the constructor that takes an editFlags table, passing an empty one, with
		// strict left true.
		this(report, objects, values, booleanValues, new Hashtable());
	}

	/**
	 * 修改某一个属性的值
	 * @param report Object
	 * @param object Object
	 * @param property Object
	 * @param changeByOther boolean
	 * @param newValue Object
	 */
	public EditPropertyActionBuilder(Object report, Object object,
									 Object property, boolean changeByOther,
									 Object newValue) {
		// Passes editFlag 0, which build() sends as the flag value whenever changeByOther is true.
		this(report, object, property, changeByOther, 0, newValue);
	}

	/**
	 * 分配一下changeByOther和editFlag
	 * @param report Object
	 * @param object Object
	 * @param property Object
	 * @param changeByOther boolean
	 * @param editFlag int
	 * @param newValue Object
	 */
	public EditPropertyActionBuilder(Object report, Object object,
									 Object property, boolean changeByOther,
									 int editFlag, Object newValue) {
		this(report, object, property, changeByOther, editFlag, newValue, true);
	}

	public EditPropertyActionBuilder(Object report, Object object,
							Object property, boolean changeByOther,
							int editFlag, Object newValue, boolean strict) {
		// initFields must run first, because the single-property constructors add into the tables
		// it creates and those fields would otherwise be null.
		initFields();
		this.report = report == null ? null : (IReport) report;
		objects.add(object);
		// property must be a JetProperty; its name keys every table, and build() later looks it up
		// on each object through nameToProperty.
		values.put(((JetProperty) property).getName(), newValue);
		booleanValues.put(((JetProperty) property).getName(),
						  changeByOther);
		// The editFlag argument is stored as a flag value, not in editFlags, so build() keeps the
		// property's current editFlag and forwards this number only when changeByOther is true.
		flagValues.put(((JetProperty) property).getName(), new Integer(editFlag));
		names.add(((JetProperty) property).getName());
		this.strict = strict;
	}

	private void initFields() {
	    objects = new Vector(1);
        values = new Hashtable();
        booleanValues= new Hashtable();
        flagValues = new Hashtable();
        editFlags = new Hashtable();
        names = new Vector(1);
    }


	/**
	 * 某一个属性的editFlag
	 * @param report Object
	 * @param object Object
	 * @param property Object
	 * @param changeByOther boolean
	 * @param newValue Object
	 * @param editFlag int
	 */
	public EditPropertyActionBuilder(Object report, Object object,
									 Object property, boolean changeByOther,
									 Object newValue, int editFlag) {
		this(report, object, property, changeByOther, newValue);
		// Runs after the delegated constructor, so the same name ends up in flagValues (as 0) and
		// in editFlags; build() then edits the value and applies this editFlag in one
		// PropertyAction.
		editFlags.put(((JetProperty) property).getName(), new Integer(editFlag));
	}

	/**
	 * 某一个属性的editFlag，
	 * @param report Object
	 * @param object Object
	 * @param property Object
	 * @param editFlag int
	 */
	public EditPropertyActionBuilder(Object report, Object object,
									 Object property, int editFlag) {
		this(report, object, property, editFlag, true);
	}

	public EditPropertyActionBuilder(Object report, Object object, Object property, int editFlag, boolean strict) {
		initFields();
		this.report = report == null ? null : (IReport) report;
		objects.add(object);
		// Only editFlags is filled, so build() finds no value for this name and queues a flag-only
		// PropertyAction.
		editFlags.put(((JetProperty) property).getName(), new Integer(editFlag));
		names.add(((JetProperty) property).getName());
		this.strict = strict;
	}

	/**
	 * editFlags是记录的改变的editFlag，而flagValues记录的是editFlag的值
	 * @param report Object
	 * @param object Object
	 * @param values Hashtable
	 * @param booleanValues Hashtable
	 * @param editFlags Hashtable
	 */
	public EditPropertyActionBuilder(Object report, Object object,
									 Hashtable values, Hashtable booleanValues,
									 Hashtable editFlags) {
		this(report, object, values, booleanValues, editFlags, true);
	}

	public EditPropertyActionBuilder(Object report, Object object,
							Hashtable values, Hashtable booleanValues,
							Hashtable editFlags, boolean strict) {
		initFields();
		this.report = report == null ? null : (IReport) report;
		objects.add(object);
		// The caller's tables are stored as given, so when build() removes the width or height
		// entries, the caller's tables change too.
		this.values = values;
		this.booleanValues = booleanValues;
		this.editFlags = editFlags;
		this.strict = strict;
		this.addNames(values.keys());
		// addNames skips names already added from values, so a name present in both tables is
		// visited once.
		this.addNames(this.editFlags.keys());
	}

	/**
	 * 添加不重复的成员到names中
	 * @param keys Enumeration
	 */
	private void addNames(Enumeration keys) {
		// Names keep the Hashtable's enumeration order, which is unspecified, so the order of the
		// generated actions is not fixed.
		while (keys.hasMoreElements()) {
			Object tempName = keys.nextElement();
			if (names.contains(tempName) == false)
				names.add(tempName);
		}
	}

	@Override
	public Action build() {
		// Width and height property names, looked up by ID; these two are applied together rather
		// than through the per-name loop.
		String boundingWidthPropertyName = PropertyNameConstant.getNameByID(1823);
		String boundingHeightPropertyName = PropertyNameConstant.getNameByID(912);

		// -1 means that side was not requested; any value of 0 or more triggers a resize.
		double width = -1;
		double height = -1;
		//取出宽度和高度，统一通过setWidthHeight设置
		if (names.contains(boundingWidthPropertyName)
			|| names.contains(boundingHeightPropertyName)) {
			Object widthObj = values.get(boundingWidthPropertyName);
			Boolean changeByOtherWidth = (Boolean) booleanValues.get(
					boundingWidthPropertyName);
			Object heightObj = values.get(boundingHeightPropertyName);
			Boolean changeByOtherHeight =  (Boolean) booleanValues.get(
				boundingHeightPropertyName);
			// A width entry is taken out only when its changeByOther is absent or false; with
			// changeByOther true it stays in values and goes through the normal PropertyAction
			// path below.
			if (widthObj != null	&&
				((changeByOtherWidth != null && !changeByOtherWidth.booleanValue())
				|| changeByOtherWidth == null)) {
				// The value is parsed from its string form, so a Number and a numeric String both
				// work; a non-numeric string throws NumberFormatException. Removing the entry
				// keeps the loop from editing it a second time.
				width = Double.valueOf(widthObj.toString()).doubleValue();
				values.remove(boundingWidthPropertyName);
				names.remove(boundingWidthPropertyName);
			}
			if (heightObj != null &&
				((changeByOtherHeight != null && !changeByOtherHeight.booleanValue()) 
				|| changeByOtherHeight == null)) {
				height = Double.valueOf(heightObj.toString()).doubleValue();
				values.remove(boundingHeightPropertyName);
				names.remove(boundingHeightPropertyName);
			}
		}

		for (int objIndex = 0; objIndex < objects.size(); objIndex++) {
			JetRptObject object = (JetRptObject) objects.get(objIndex);

			//先更新高度和宽度
			if (width >= 0 || height >= 0) {
				//未指定的一边取当前对象自己的值
				double objWidth = width;
				double objHeight = height;
				if (objWidth < 0) {
					objWidth =
						((JetUnitNumber)
						 object.nameToProperty(boundingWidthPropertyName)).
						getUnit();
				}
				if (objHeight < 0) {
					objHeight =
						((JetUnitNumber)
						 object.nameToProperty(boundingHeightPropertyName)).
						getUnit();
				}
				// The resize runs before any other name is handled for this object.
				setWidthHeight(report, object, objWidth, objHeight,strict);
			}

			Enumeration tempNames = names.elements();
			while (tempNames.hasMoreElements()) {
				String tempName = (String) tempNames.nextElement();

				//对象没有该属性则跳过
				if (object.nameToProperty(tempName) == null) {
					// Objects that lack the property are skipped, so one builder can target
					// objects of mixed types.
					continue;
				}
				boolean isValueChange = values.containsKey(tempName);
				boolean isEditFlagChange = editFlags.containsKey(tempName);
				boolean isFlagChange = flagValues.containsKey(tempName);
				// Uses the requested editFlag if one was given; otherwise the property's current
				// editFlag is passed through unchanged.
				int editFlag = !isEditFlagChange ?
							   object.nameToProperty(tempName).getEditFlag() : (
					((Integer) editFlags.get(tempName)).intValue());

				if (isValueChange) {
					boolean changeByOther;
					// When no changeByOther was given for this name, the property's current
					// setting is used.
					if (booleanValues.get(tempName) == null) {
						changeByOther = object.nameToProperty(tempName).
										isChangeByOther();
					}
					else {
						changeByOther = ( (Boolean) booleanValues.get(tempName)).
										booleanValue();
					}
					int flagValue = 0;
					// flagValue stays 0 unless changeByOther is true and a flag value was stored;
					// with the single-property constructor and editFlag 3, changeByOther true
					// sends 3 and changeByOther false sends 0.
					if (changeByOther) {
						flagValue = isFlagChange == false ? 0 :
									( ( (Integer) flagValues.get(tempName)).
									 intValue());
					}

					// specailCase from the parent builder gets the first chance to handle the
					// change; a PropertyAction is added only when it returns false.
					if (specailCase(report,object,tempName,values.get(tempName),changeByOther,strict) == false) {
						PropertyAction bari = new PropertyAction();
					bari.prepareToEditProperty(
						getCurrentViewObj(report), object, tempName,
						values.get(tempName), changeByOther, flagValue,
						editFlag);
						getAction().addAtomicAction(bari);
					}
				}
				else {
					//不存在值但是有editFlag，则一定是editFlag被改变
					if ( isEditFlagChange ) {
	                    // A name with no value but an editFlag entry means only the flag changes.
	                    PropertyAction bari = new PropertyAction();
	                    bari.
	                            prepareToSetPropertyFlag(
	                            getCurrentViewObj(report),
	                            object, tempName, editFlag);
	                    getAction().addAtomicAction(bari);
	                }
				}
			}

		}

		// The steps for all objects collect in the one Action returned by getAction().
		return getAction();
	}


}

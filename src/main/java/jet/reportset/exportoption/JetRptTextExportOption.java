/*
 * Declares the option controls for a text export and gives their property names fixed positions
 * after the parent's options. The constructor creates eleven controls for property names 43
 * through 53, each owned by this object, with their defaults: booleans false or true, the two
 * enumerations set to 1 and 0, and the string and double controls left unset. getIndecialMap
 * copies the parent's name-to-index map and appends the same eleven names, in the order the
 * controls are created, at the next free indices. It builds that map on the first call and keeps
 * it in a static field for every later call.
 */
package jet.reportset.exportoption;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetDoubleNumber;
import jet.controls.JetEnumeration;
import jet.controls.JetString;
import jet.naming.ExportPropertyNameConstant;

public class JetRptTextExportOption extends  JetRptExportOption {

	public JetRptTextExportOption() {
		initOptions();
	}

	/**
	 * 初始化选项开关和选项参数
	 */
	private void initOptions() {

		boolOption43 = new JetBoolean(this, ExportPropertyNameConstant
				.getPropertyName(43), false);
		// The enumeration is created with 116 and its selection is then set to 1; pageOption below
		// follows the same pattern with 117 and 0.
		enumOption44 = new JetEnumeration(this, ExportPropertyNameConstant
				.getPropertyName(44), 116);
		((JetEnumeration) enumOption44).set(new Integer(1));
		stringOption45 = new JetString(this, ExportPropertyNameConstant
				.getPropertyName(45));
		boolOption46 = new JetBoolean(this, ExportPropertyNameConstant
				.getPropertyName(46), true);
		boolOption47 = new JetBoolean(this, ExportPropertyNameConstant
				.getPropertyName(47), false);
		boolOption48 = new JetBoolean(this, ExportPropertyNameConstant
				.getPropertyName(48), false);
		doubleOption49 = new JetDoubleNumber(this, ExportPropertyNameConstant
				.getPropertyName(49));
		doubleOption50 = new JetDoubleNumber(this, ExportPropertyNameConstant
				.getPropertyName(50));
		boolOption51 = new JetBoolean(this, ExportPropertyNameConstant
				.getPropertyName(51), false);
		boolOption52 = new JetBoolean(this, ExportPropertyNameConstant
				.getPropertyName(52), true);
		pageOption = new JetEnumeration(this, ExportPropertyNameConstant
				.getPropertyName(53), 117);
		((JetEnumeration) pageOption).set(new Integer(0));

	}

	private JetBoolean boolOption43;

	private JetEnumeration enumOption44;

	private JetString stringOption45;

	private JetBoolean boolOption46;

	private JetBoolean boolOption47;

	private JetBoolean boolOption48;

	private JetDoubleNumber doubleOption49;

	private JetDoubleNumber doubleOption50;

	private JetBoolean boolOption51;

	private JetBoolean boolOption52;

	private JetEnumeration pageOption;

	@Override
	public String getInstancePrefix() {
		return "ExportOptionText";
	}

	private static HashMap indecialMapCache = null;

	@Override
	public HashMap getIndecialMap() {
		// The map is checked once without the lock, so calls after the first skip synchronization,
		// and again inside it, so two threads racing here build the map only once.
		if (indecialMapCache == null) {
			synchronized (this.getClass()) {
				if (indecialMapCache == null) {
					HashMap indecialMap = new HashMap();
					HashMap temp = super.getIndecialMap();
					indecialMap.putAll(temp);
					// Indices continue from the parent's size: if the parent map holds 10 entries,
					// names 43 to 53 get 10 to 20, and the parent's own indices stay unchanged.
					int i = temp.size();

					indecialMap.put(ExportPropertyNameConstant.getPropertyName(
							43), new Integer(i++));
					indecialMap.put(ExportPropertyNameConstant.getPropertyName(
							44), new Integer(i++));
					indecialMap.put(ExportPropertyNameConstant.getPropertyName(
							45), new Integer(i++));
					indecialMap.put(ExportPropertyNameConstant.getPropertyName(
							46), new Integer(i++));
					indecialMap.put(ExportPropertyNameConstant.getPropertyName(
							47), new Integer(i++));
					indecialMap.put(ExportPropertyNameConstant.getPropertyName(
							48), new Integer(i++));
					indecialMap.put(ExportPropertyNameConstant.getPropertyName(
							49), new Integer(i++));
					indecialMap.put(ExportPropertyNameConstant.getPropertyName(
							50), new Integer(i++));
					indecialMap.put(ExportPropertyNameConstant.getPropertyName(
							51), new Integer(i++));
					indecialMap.put(ExportPropertyNameConstant.getPropertyName(
							52), new Integer(i++));
					indecialMap.put(ExportPropertyNameConstant.getPropertyName(
							53), new Integer(i++));
				    indecialMapCache=indecialMap;
				}
			}
		}
		return indecialMapCache;

	}
}

/*
 * Keeps the settings of one filter control: the on-screen filter entries it covers, the targets it
 * applies to, whether it is a slider, a special function and an optional list of custom values.
 * Plain settings such as slider type, the custom-value switch, format and artificial data type are
 * stored as strings through the inherited setPropertyValue/getPropertyValue store. Each
 * constructor fills the entry list and resets the targets to the single "~@IDCURRENT@~" entry
 * flagged as all. It also stores UseCustomValue as "false". The slider constructors also store a
 * slider type of 0.
 */
package jet.reportLogic.objectInfo;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.report.JetRptFilterControl;
import jet.report.OnScreenFilter;
import jet.report.specialFunc.SpecialFunction;

public class FilterControlInfo extends AbstractObjectInfo {

	private boolean slider = false; //whether it is a slider      
	private List osfEntries = new Vector();
	/**
	 * Maps each identify string to a Boolean. Together with applyToInstNames and identifies it
	 * describes the targets, and removeApplyTo and setApplyToAll change all three together.
	 */
	private Hashtable applyToFlags = new Hashtable(); //isApplyToAll flag
	private Hashtable applyToInstNames = new Hashtable();
	/**
	 * Holds identify strings in the order they were appended. Because this is a list, an identify
	 * appended twice appears twice, while the two maps keep only its latest values.
	 */
	private List identifies = new Vector();
	private SpecialFunction specialFunction;
	private List customizedValues = new Vector();

	public FilterControlInfo(String stem, String title, String dataField) {
		this(stem, title, dataField, null, null, 0);
	}

	public FilterControlInfo(String stem, String title, String dataField,
			String expressionText, int valueType) {
		this(stem, title, dataField, null, expressionText, valueType);

	}

	public FilterControlInfo(String stem, String title, String dataField,
			String id, String expressionText, int valueType) {
		slider = false;
		// The entry gets an empty string in its second position and the given id, which is null
		// when the shorter constructors delegate here.
		osfEntries.add(new JetRptFilterControl.OSFEntryInfo(valueType, "", stem, title, dataField,
				id, expressionText));
		setApplyToAll(true);
		enableCustomizedValue(false, new Vector());
	}

	public FilterControlInfo(OnScreenFilter.OSFEntry osfEntry) {
		this(false, osfEntry);
	}

	public FilterControlInfo(boolean enableSlider, OnScreenFilter.OSFEntry osfEntry) {
		slider = enableSlider;
		osfEntries.add(osfEntry);
		setApplyToAll(true);
		enableCustomizedValue(false, new Vector());
		if (slider)
			setSliderType(0);
	}

	public FilterControlInfo(List osfEntryList) {
		this(false, osfEntryList);
	}

	public FilterControlInfo(boolean enableSlider, List osfEntryList) {
		slider = enableSlider;
		osfEntries.addAll(osfEntryList);
		setApplyToAll(true);
		enableCustomizedValue(false, new Vector());
		if (slider)
			setSliderType(0);
	}

	public boolean isSlider() {
		return slider;
	}

	public void setSliderType(int sliderType) {
		// This does nothing unless the control was built as a slider. The value is kept as a
		// string under the property name SilderType, which getSliderType parses back.
		if (slider)
			setPropertyValue("SilderType", sliderType
					+ "", false, -1);
	}

	public int getSliderType() {
		// Returns -1 for non-sliders. For a slider the constructor has already stored 0, so the
		// parse always has a value to read.
		if (slider)
			return Integer.parseInt((String) getPropertyValue("SilderType")[0]);
		return -1;
	}

	public void appendOSFEntry(OnScreenFilter.OSFEntry osfEntry) {
		osfEntries.add(osfEntry);
	}

	public void removeOSFEntry(OnScreenFilter.OSFEntry osfEntry) {
		osfEntries.remove(osfEntry);
	}

	/**
	 * Returns the live list, so changes made by the caller affect this control.
	 */
	public List getOSFEntryList() {
		return osfEntries;
	}

	public void setOSFEntryList(List osfEntries) {
		this.osfEntries.clear();
		// A null list leaves the entries empty.
		if (osfEntries != null)
			this.osfEntries.addAll(osfEntries);
	}

	public void removeApplyTo(String identify) {
		identifies.remove(identify);
		applyToInstNames.remove(identify);
		applyToFlags.remove(identify);
	}

	//the default applyTo is all of report object instances.
	public void setApplyToAll(boolean isAll) {
		identifies.clear();
		this.applyToInstNames.clear();
		applyToFlags.clear();
		// Example: setApplyToAll(false) leaves one target, ~@IDCURRENT@~ mapped to false, with an
		// empty name list stored for it.
		appendApplyTo("~@IDCURRENT@~", isAll, new Vector());
	}

	public boolean isApplyToAll() {
		// True only when the current-ID entry is the only one and is flagged true. Appending any
		// further target makes this false.
		return applyToFlags.size() == 1
				&& isApplyToAll("~@IDCURRENT@~");
	}

	protected boolean isApplyToAll(String identify) {
		Boolean result = (Boolean) applyToFlags.get(identify);
		return result == null ? false : result.booleanValue();
	}

	//add an applyTo object
	public void appendApplyTo(String identify, List applyToNames) {
		appendApplyTo(identify, false, applyToNames);
	}

	protected boolean appendApplyTo(String identify, boolean isApplyToAll,
			List applyToNames) {
		applyToFlags.put(identify, isApplyToAll);
		identifies.add(identify);
		// Names are kept only for targets not flagged as all, so getApplyToInstNames returns an
		// empty Vector for those.
		if (!isApplyToAll)
			applyToInstNames.put(identify, applyToNames);
		return true;
	}

	public List getApplyToInstNames(String identify) {
		List result = (List) applyToInstNames.get(identify);
		return result == null ? new Vector(0) : result;
	}

	public List getIdentifies() {
		return identifies;
	}

	public void setSpecialFunction(SpecialFunction specialFunction) {
		this.specialFunction = specialFunction;
	}

	public SpecialFunction getSpecialFunction() {
		return specialFunction;
	}

	/**
	 * 
	 * @param enable true enable,false disable
	 * @param customizedValueList the customized values
	 */
	public void enableCustomizedValue(boolean enable, List customizedValueList) {
		// The flag is stored as the string "true" or "false", which isEnableCusomizedValue parses
		// back.
		setPropertyValue("UseCustomValue", enable + "", false, -1);
		// Disabling keeps the old values in the list, but getCustomizedValueList hides them by
		// returning null until the values are enabled again.
		if (enable) {
			customizedValues.clear();
			customizedValues.addAll(customizedValueList);
		}
	}

	public boolean isEnableCusomizedValue() {
		return Boolean
				.parseBoolean((String) getPropertyValue("UseCustomValue")[0]);
	}

	public List getCustomizedValueList() {
		if (isEnableCusomizedValue())
			return customizedValues;
		return null;
	}
	
	public String getFormat(){
		Object[] value = this.getPropertyValue("Format");
		return value == null? null:(String)value[0];
	}
	
	public void setFormat(String format){
		this.setPropertyValue("Format", format, false, -1);
	}
	
	public String getArtificialDataType() {
		Object[] settingDataType = this.getPropertyValue("ArtificialDataType");
		// Unlike getFormat, a missing value gives an empty string rather than null.
		return settingDataType == null?"":(String)settingDataType[0];
	}
	
	public void setArtificialDataType(String artificialDataType) {
		this.setPropertyValue("ArtificialDataType", artificialDataType, false,-1);

	}
}

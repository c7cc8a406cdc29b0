/*
 * Holds one component's settings as string-keyed tables: properties with string marks, render
 * properties with render marks, integer change-by flags for each of the two, and integer edit
 * flags, plus a render type. Getters return the live tables, so callers can change them directly.
 */
package jet.reportLogic.objectInfo;

import java.util.Hashtable;

/**
 * GEN_COMPES中MultiCompPropsParam的属性，用来个其中一个comp_name保存属性
 */
public class MultiCompPropsParamInfo {

	private String compName;

	private Hashtable properties = new Hashtable();// 属性

	private Hashtable marks = new Hashtable();// 属性标记

	private Hashtable renderProperties = new Hashtable();

	private Hashtable renderMarks = new Hashtable();

	/**
	 * -1 until setRenderType is called.
	 */
	int renderType = -1;// 渲染组件类型

	/**
	 * 属性修改标记
	 */
	private Hashtable changeByFlags = new Hashtable();

	private Hashtable renderChangeByFlags = new Hashtable();

	private Hashtable editFlags = new Hashtable();// 是否可编辑

	/**
	 * Flags are boxed as Integer, which getChangeByFlag-style readers cast back.
	 */
	public void setEditFlag(String name, int flag) {
		editFlags.put(name, Integer.valueOf(flag));
	}

	public Hashtable getEditFlags() {
		return this.editFlags;
	}

	/**
	 * Returns 0 when no flag was put for the name.
	 */
	public int getChangeByFlag(String name) {
		Object obj = changeByFlags.get(name);
		if (obj == null) {
			return 0;
		} else {
			return ((Integer) obj).intValue();
		}
	}

	public Hashtable getChangeByFlags() {
		return this.changeByFlags;
	}

	public void putChangeByFlag(String name, int flag) {
		changeByFlags.put(name, Integer.valueOf(flag));
	}

	public String getCompName() {
		return compName;
	}

	public void setCompName(String compName) {
		this.compName = compName;
	}

	/**
	 * Marks are stored as strings and read through Boolean.valueOf, so only "true" in any case
	 * gives true; a missing or other value gives false.
	 */
	public boolean getMark(String name) {
		String value = (String) marks.get(name);
		if (value == null) {
			return false;
		} else {
			return Boolean.valueOf(value).booleanValue();
		}
	}

	public Hashtable getMarks() {
		return this.marks;
	}

	public void putMark(String name, String value) {
		this.marks.put(name, value);
	}

	public String getProperty(String name) {
		return (String) this.properties.get(name);
	}

	public Hashtable getProperties() {
		return this.properties;
	}

	public void putProperty(String name, String value) {
		this.properties.put(name, value);
	}

	/**
	 * Same string-to-boolean reading as getMark, applied to the render marks.
	 */
	public boolean getRender_mark(String name) {
		String value = (String) this.renderMarks.get(name);
		if (value == null) {
			return false;
		} else {
			return Boolean.valueOf(value).booleanValue();
		}
	}

	public Hashtable getRenderMarks() {
		return this.renderMarks;
	}

	public void putRender_mark(String name, String value) {
		this.renderMarks.put(name, value);
	}

	public String getRender_property(String name) {
		return (String) this.renderProperties.get(name);
	}

	public Hashtable getRenderProperies() {
		return this.renderProperties;
	}

	public void putRender_property(String name, String value) {
		this.renderProperties.put(name, value);
	}

	/**
	 * Returns 0 when no render flag was put for the name.
	 */
	public int getRenderChangeByFlag(String name) {
		Object obj = renderChangeByFlags.get(name);
		if (obj == null) {
			return 0;
		} else {
			return ((Integer) obj).intValue();
		}
	}

	public Hashtable getRenderChangeByFlags() {
		return this.renderChangeByFlags;
	}

	public void putRenderChangeByFlag(String name, int flag) {
		renderChangeByFlags.put(name, Integer.valueOf(flag));
	}

	public int getRenderType() {
		return renderType;
	}

	public void setRenderType(int renderType) {
		this.renderType = renderType;
	}

}

package jet.util;

/**
 * The runtime settings that an engine keeps: a copy of those its caller gave, or the defaults.
 */
public class EngineRuntimeInfo implements RuntimeInfo {
	/**
	 * These defaults are also what createDefaultRuntimeInfo gives: normal precision, layout type 0
	 * and an empty style group.
	 */
	private boolean highPrecision = false;
	private int layoutType = 0;
	private String exportStyleGroup = "";

	/**
	 * Instances come only from the two factory methods.
	 */
	private EngineRuntimeInfo() {
	}

	/**
	 * The default settings: normal precision, layout type 0 and no export style group.
	 */
	public static RuntimeInfo createDefaultRuntimeInfo() {
		return new EngineRuntimeInfo();
	}

	/**
	 * A copy of the settings, which later changes of the original do not reach.
	 */
	public static RuntimeInfo createEngineRuntimeInfo(RuntimeInfo info) {
		EngineRuntimeInfo copy = new EngineRuntimeInfo();
		copy.highPrecision = info.isHighPrecision();
		copy.layoutType = info.getLayoutType();
		// The value is taken as the source returns it, so the copy may hold null here, unlike
		// after setExportStyleGroup.
		copy.exportStyleGroup = info.getExportStyleGroup();
		return copy;
	}

	public boolean isHighPrecision() {
		return highPrecision;
	}

	public void setHighPrecision(boolean highPrecision) {
		this.highPrecision = highPrecision;
	}

	public int getLayoutType() {
		return layoutType;
	}

	public String getExportStyleGroup() {
		return exportStyleGroup;
	}

	public void setExportStyleGroup(String styleGroup) {
		// A null group is kept as "", so the getter gives null only when the copied source
		// returned null.
		exportStyleGroup = styleGroup == null ? "" : styleGroup;
	}
}

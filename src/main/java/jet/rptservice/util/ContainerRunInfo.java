package jet.rptservice.util;

/**
 * What a data container of a report view took in a run: its name, whether it takes its data
 * from the container above it, and the data buffer figures of its data set.
 */
public class ContainerRunInfo {
	private final String containerName;
	private final String displayName;
	private final boolean inherit;
	private final DataBufferRunInfo dataBufferInfo;

	/**
	 * The info is fixed except for the data buffer info, which is held by reference and has
	 * setters, so later changes to it show here.
	 */
	public ContainerRunInfo(String containerName, String displayName, boolean inherit, DataBufferRunInfo dataBufferInfo) {
		this.containerName = containerName;
		this.displayName = displayName;
		this.inherit = inherit;
		this.dataBufferInfo = dataBufferInfo;
	}

	public String getContainerName() {
		return containerName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public boolean isInherit() {
		return inherit;
	}

	public DataBufferRunInfo getDataBufferInfo() {
		return dataBufferInfo;
	}
}

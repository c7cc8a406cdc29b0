/*
 * Holds four arrays of query records that the setters fill, and toString lists them in the order
 * raw data, group, HDS, cube, each under a tab-indented title with one doubly indented line per
 * record.
 */
package jet.util;

/**
 * The queries a data engine runs, for the report of what an engine does.
 */
public class DataEngineInfo {
	CubeQueryInfo[] cubeQueryInfos = null;
	GroupQueryInfo[] groupQueryInfos = null;
	HDSQueryInfo[] hdsQueryInfos = null;
	RawDataQueryInfo[] rawDataQueryInfos = null;

	public void setCubeQueryInfo(CubeQueryInfo[] infos) {this.cubeQueryInfos = infos;}
	public void setGroupQueryInfo(GroupQueryInfo[] infos) {this.groupQueryInfos = infos;}
	public void setHDSQueryInfo(HDSQueryInfo[] infos) {this.hdsQueryInfos = infos;}
	public void setRawDataQueryInfo(RawDataQueryInfo[] infos) {this.rawDataQueryInfos = infos;}

	/**
	 * A null array adds nothing, not even its title, while an empty array adds the title alone.
	 */
	private static void append(StringBuffer buf, String title, Object[] infos) {
		if (infos != null) {
			buf.append("\n\t").append(title).append(':');
			for (int i = 0; i < infos.length; i++) {
				buf.append("\n\t\t").append(infos[i]);
			}
		}
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer("DataEngine");
		append(buf, "Raw Data Queries", rawDataQueryInfos);
		append(buf, "Group Queries", groupQueryInfos);
		append(buf, "HDS Queries", hdsQueryInfos);
		append(buf, "Cube Queries", cubeQueryInfos);
		return buf.toString();
	}
}

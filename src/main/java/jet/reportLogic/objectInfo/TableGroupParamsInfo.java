/*
 * Carries the settings for adding one group to a table: the report and table, a reference group
 * with a direction, the by and bl names, indent size, and how a group column is created and
 * placed. The setters only store their value, except setByName, which also fills in the group
 * column title while that title is blank.
 */
package jet.reportLogic.objectInfo;

import jet.ireport.IReport;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableGroup;

public class TableGroupParamsInfo {
	public static final int DIRECTION_FORESIDE = 99;
	public static final int DIRECTION_BACKSIDE = 98;
	
	public static final int GROUP_NAME_LOCATION_ABOVE = 0;
	public static final int GROUP_NAME_LOCATION_LEFT = 1;
	public static final int GROUP_NAME_LOCATION_LEFT_ABOVE = 2;
	
	private IReport report;
	private JetRptNewTable table;
	private JetRptTableGroup refGroup;
	private int direction = DIRECTION_FORESIDE;

	private String byName;
	private String blName;
	
	/**
	 * Starts at -1 until setIndentSize is called; gcRefLocation likewise starts at -1.
	 */
	private int indentSize = -1;
	
	/**
	 * By default a group column is created and the group name location is
	 * GROUP_NAME_LOCATION_ABOVE.
	 */
	private boolean createGC = true;
	private int gpNameLocation = GROUP_NAME_LOCATION_ABOVE;
	private int gcRefLocation = -1; 				//The ref column of the new gc
	private int gcRefLocDirection = DIRECTION_FORESIDE;	//location direction
	/**
	 * Starts empty, so the first setByName call copies the by name into it.
	 */
	private String gcTitleName = "";			//The title of the new gc
	
	private boolean studioEnv = false;
	
	public TableGroupParamsInfo(IReport report, JetRptNewTable table) {
		this.report = report;
		this.table = table;
	}
	
	public int getDirection() {
		return direction;
	}
	
	public void setDirection(int direction) {
		this.direction = direction;
	}
	
	public IReport getReport() {
		return report;
	}
	
	public JetRptNewTable getTable() {
		return table;
	}

	public String getBlName() {
		return blName;
	}

	public void setBlName(String blName) {
		this.blName = blName;
	}

	public String getByName() {
		return byName;
	}

	/**
	 * Fills the title only when it is null or whitespace. setByName("Region") sets gcTitleName to
	 * "Region", but a later setByName("Country") leaves it as "Region". Calling
	 * setGcTitleName(null) first lets the next setByName fill it again.
	 */
	public void setByName(String byName) {
		this.byName = byName;
		
		//Default the group column title is the same as the group by name
		if (gcTitleName == null || gcTitleName.trim().length() == 0) {
			gcTitleName = byName;
		}
	}

	public int getIndentSize() {
		return indentSize;
	}

	public void setIndentSize(int indentSize) {
		this.indentSize = indentSize;
	}

	public JetRptTableGroup getRefGroup() {
		return refGroup;
	}

	public void setRefGroup(JetRptTableGroup refGroup) {
		this.refGroup = refGroup;
	}

	public boolean isCreateGC() {
		return createGC;
	}

	public void setCreateGC(boolean createGC) {
		this.createGC = createGC;
	}

	public int getGpNameLocation() {
		return gpNameLocation;
	}

	public void setGpNameLocation(int gpNameLocation) {
		this.gpNameLocation = gpNameLocation;
	}

	public int getGcRefLocation() {
		return gcRefLocation;
	}

	public void setGcRefLocation(int gcRefLocation) {
		this.gcRefLocation = gcRefLocation;
	}

	public int getGcRefLocDirection() {
		return gcRefLocDirection;
	}

	public void setGcRefLocDirection(int gcRefLocDirection) {
		this.gcRefLocDirection = gcRefLocDirection;
	}

	public String getGcTitleName() {
		return gcTitleName;
	}

	public void setGcTitleName(String gcTitleName) {
		this.gcTitleName = gcTitleName;
	}

	public boolean isStudioEnv() {
		return studioEnv;
	}

	public void setStudioEnv(boolean studioEnv) {
		this.studioEnv = studioEnv;
	}
	
}

package jet.dataengine.api.group;

import jet.connect.DbValue;

/**
 * One group of the chain that holds a record: the qualified name of its group model, the mapping
 * name of its group column and its value.
 */
public class GroupInfo {
	private String qualifiedName;
	private String mappingName;
	private DbValue groupValue;

	public String getQualifiedName() {
		return qualifiedName;
	}

	public void setQualifiedName(String qualifiedName) {
		this.qualifiedName = qualifiedName;
	}

	public String getMappingName() {
		return mappingName;
	}

	public void setMappingName(String mappingName) {
		this.mappingName = mappingName;
	}

	public DbValue getGroupValue() {
		return groupValue;
	}

	public void setGroupValue(DbValue groupValue) {
		this.groupValue = groupValue;
	}
}

/*
 * Describes a dimension by name, base field, sort type and depth, with its identity resting on the
 * base field alone.
 */
package jet.rptservice.engine.infocenter;

public class DimensionDesc {
	private String dimensionName;
	private String basedFieldName;
	int sortType;
	int depth;

	public DimensionDesc(String dimName, String field, int sort, int depth) {
		this.dimensionName = dimName;
		// Upper-casing keeps hashCode consistent with the case-insensitive equals; a null field
		// throws here.
		this.basedFieldName = field.toUpperCase();
		this.sortType = sort;
		this.depth = depth;
	}

	@Override
	public int hashCode() {
		if (basedFieldName != null)
			return basedFieldName.hashCode();
		else
			return super.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final DimensionDesc other = (DimensionDesc) obj;
		// Name, sort type and depth are ignored, so two descriptors on the same field with
		// different names are equal.
		return basedFieldName.equalsIgnoreCase(other.basedFieldName);
	}

	public String getDimensionName() {
		return dimensionName;
	}

	public String getBasedFieldName() {
		return basedFieldName;
	}

	public int getSortType() {
		return sortType;
	}

	public int getDepth() {
		return depth;
	}
}

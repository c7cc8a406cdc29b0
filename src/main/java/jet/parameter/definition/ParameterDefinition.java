package jet.parameter.definition;

/**
 * What a parameter's value list is defined by: the column it is bound to and how the list is
 * sorted. Either may be null: a parameter bound to no column has neither.
 */
public class ParameterDefinition {

	private BindColumn bindColumn;
	private ValueListSortInfo sortInfo;

	/**
	 * Both are stored as given. Either may be null, so whoever reads the getters must test for it.
	 */
	public ParameterDefinition(BindColumn bindColumn, ValueListSortInfo sortInfo) {
		this.bindColumn = bindColumn;
		this.sortInfo = sortInfo;
	}

	public BindColumn getBindColumn() {
		return bindColumn;
	}

	public ValueListSortInfo getSortInfo() {
		return sortInfo;
	}
}

package jet.universe.businesslogic.joinpathtools;

/**
 * One join path: the joins, each written "TABLE1.COLUMN1 = TABLE2.COLUMN2", that connect a group
 * of tables.
 */
public class JoinPath {
	private String[] joins;

	public JoinPath(String[] joins) {
		// The array is kept as given, without a copy.
		this.joins = joins;
	}

	public String[] getJoins() {
		return joins;
	}

	/**
	 * The name of the path: its joins joined by " and ".
	 */
	public String getQualifyName() {
		// An empty path gives "". Two joins give "A.X = B.Y and B.Z = C.W".
		StringBuffer name = new StringBuffer();
		for (int i = 0; i < joins.length; i++) {
			if (i > 0)
				name.append(" and ");
			name.append(joins[i]);
		}
		return name.toString();
	}
}

/*
 * Sort specification node whose four fields are set from within the package and combined only when
 * the image is built.
 */
package toolkit.db.query.parser;

public class ASTSortSpecification extends SimpleNode {

	String key = null;

	int nullOrdering = -1;

	String ordering = null;

	String suffix = null;

	public ASTSortSpecification(int id) {
		super(id);
	}

	public ASTSortSpecification(QueryParser p, int id) {
		super(p, id);
	}

	@Override
	public void initImage() {
		// A nullOrdering other than -1 replaces the key with its decimal digits, so 2 gives "2";
		// ordering and suffix are appended as stored, with no separator added.
		image = (nullOrdering != -1 ? ("" + nullOrdering) : key)
				+ (ordering != null ? ordering : "")
				+ (suffix != null ? suffix : "");
	}
}

package jet.export.excel.imp.xlsx;

/**
 * A part that is the target of a relationship (every part but the relationships parts). Its own
 * relationships, when it has any, stand in a RelsPart created on first use.
 */
public abstract class NoneRelsPart extends Part implements RelTarget {
	/** The file name of the part, e.g. "sheet1.xml"; the subclasses add the folder. */
	protected String partNameSuffix;
	private RelsPart relsPart;

	NoneRelsPart(OPCPackage pack, String partNameSuffix) {
		super(pack);
		this.partNameSuffix = partNameSuffix;
	}

	/**
	 * Returns this part's relationships part, creating it when create is true and there is none;
	 * with create false it may return null.
	 */
	public RelsPart getRelsPart(boolean create) {
		// With create false, a part with no relationships gets null, and no empty rels part is
		// written for it.
		if (relsPart == null && create) {
			relsPart = new RelsPart(pack, this);
		}
		return relsPart;
	}
}

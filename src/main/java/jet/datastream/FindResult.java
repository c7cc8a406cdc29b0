package jet.datastream;

/**
 * Where a text search of a result found its key: the page (from 1, -1 when nothing more was
 * found), the section on that page, the template index of the object and its position among the
 * objects of the page, from which the next search goes on.
 */
public class FindResult {
	/**
	 * A new result starts the search at page 1.
	 */
	public int page = 1;
	public int section;
	public short object;
	public int currentPos;
}

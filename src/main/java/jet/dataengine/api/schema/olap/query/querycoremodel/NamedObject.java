package jet.dataengine.api.schema.olap.query.querycoremodel;

/**
 * An object of a cube query that has a name.
 */
public interface NamedObject
{
	/**
	 * The plain name, without the names of the objects it lies in.
	 */
	String getName();

	/** the name with the names of the objects it lies in */
	String getQualifyName();

	/** logs the object, indented by the given number of steps */
	void dump(int indentNum);
}

package jet.dataengine.api.query;

/**
 * Base of the parts of a cube query (dimensions, measures, details): each has a name.
 */
public abstract class ACubeMetaData
{
	/**
	 * Set once by the subclass constructor; subclasses read it directly.
	 */
	protected final String name;

	protected ACubeMetaData(String name)
	{
		this.name = name;
	}
}

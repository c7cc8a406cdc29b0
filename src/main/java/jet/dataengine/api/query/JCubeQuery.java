package jet.dataengine.api.query;

import jet.dataengine.api.DSException;

/**
 * A query that builds a cube from the records of its base query: the dimensions, the measures
 * and the details.
 */
public interface JCubeQuery extends JQuery
{
	/**
	 * Id of the base query whose records build the cube; the details name its mapping names.
	 */
	public int getBaseId() throws DSException;

	public int getCubeQueryId() throws DSException;

	public Detail[] getDetails() throws DSException;

	public Dimension[] getDimensions() throws DSException;

	public MeasureMember[] getMeasureMembers() throws DSException;

	public CubeQueryOption getOption() throws DSException;
}

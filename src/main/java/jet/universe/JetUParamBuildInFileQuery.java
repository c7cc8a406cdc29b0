package jet.universe;

/**
 * The file query a catalog holds for a parameter's values, the file counterpart of
 * {@link JetUParamBuildInUQuery}: a parameter's value list takes no parameter filters from it.
 */
public class JetUParamBuildInFileQuery extends JetUFileQuery {

	/**
	 * It adds no state or behaviour to the file query.
	 */
	public JetUParamBuildInFileQuery() {
		super();
	}
}

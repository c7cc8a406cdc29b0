package jet.rptengine;

/**
 * JReportEngineListener notifies the report engine when the stream engine
 * has finished its work.
 */
public class JReportEngineListener{
	JReportEngine engine = null;
	public JReportEngineListener(JReportEngine engine) {
		super();
		this.engine = engine;
	}

	/**
	 * Ends the engine's work once the stream engine reports it is done.
	 */
	public void informStreamEngineFinished() {
		engine.endWork();
	}

}

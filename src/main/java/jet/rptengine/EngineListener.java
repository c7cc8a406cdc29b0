package jet.rptengine;

/**
 * A listener that a caller hands to the engine with the environment of a report run.
 */
public interface EngineListener {
}

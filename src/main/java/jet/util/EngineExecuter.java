package jet.util;

/**
 * Who runs a report engine: the report's hook calls (before the run, after its parameters, after
 * the run) are made on its behalf.
 */
public interface EngineExecuter {
}

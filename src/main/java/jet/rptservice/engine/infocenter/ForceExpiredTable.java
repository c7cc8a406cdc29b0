package jet.rptservice.engine.infocenter;

/**
 * The data containers whose cached cube cursors are to be dropped before they are used again. The
 * cursor manager of a report engine is initialised with it; an engine that hands none on
 * (null) keeps every cached cursor until it is closed.
 */
public class ForceExpiredTable {
}

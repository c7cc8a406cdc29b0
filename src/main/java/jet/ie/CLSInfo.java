package jet.ie;

/**
 * The column-level security of a report view as a result file keeps it, so that the view opens
 * later with the same fields denied.
 */
public class CLSInfo extends jet.rptengine.util.CLSInfo {
}

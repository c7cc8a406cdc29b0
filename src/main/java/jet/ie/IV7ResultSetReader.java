package jet.ie;

/**
 * A reader of the result sets of a result set file written before version 131073 (version 7).
 */
public interface IV7ResultSetReader {
}

package jet.reportset;

import jet.JRException;

/**
 * A data source that a report set names but the catalog does not hold.
 */
public class JCannotFoundDatasourceException extends JRException {

    /**
     * Kept fixed so that a serialized exception still reads back while the fields stay the same.
     */
    private static final long serialVersionUID = 1L;
}

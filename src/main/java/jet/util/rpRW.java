package jet.util;

import java.io.File;

/**
 * Where the licence file lies, relative to the report home.
 */
public class rpRW {
    /**
     * File.separator gives bin\jslc.dat on Windows and bin/jslc.dat elsewhere.
     */
    public static final String FILE_PATH = "bin" + File.separator + "jslc.dat";
}

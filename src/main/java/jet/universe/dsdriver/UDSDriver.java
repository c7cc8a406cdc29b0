package jet.universe.dsdriver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The data driver of a query: the class that provides its result set in place of the query's
 * own connection, and the parameters the class is given. It is written as
 * <code>jrquery:/class?param&amp;param...</code>; a parameter may hold "&amp;" and "%" written as
 * "%26" and "%25". Without a class ("jrquery:/") the query keeps its own connection: that is
 * the default driver.
 */
public class UDSDriver {

    public static final String PREFIX = "jrquery:/";

    private String className;
    private String[] params;

    /**
     * @throws UDSDriverFormatException when driver does not start with "jrquery:/"
     */
    public UDSDriver(String driver) throws UDSDriverFormatException {
        if (driver == null || !driver.startsWith(PREFIX))
            throw new UDSDriverFormatException("A data driver starts with " + PREFIX + ": " + driver);
        String rest = driver.substring(PREFIX.length());
        int q = rest.indexOf('?');
        // The text before "?" names the class, trimmed; "jrquery:/ ?a" gives an empty name, which
        // is the default driver.
        className = (q < 0 ? rest : rest.substring(0, q)).trim();
        List<String> list = new ArrayList<String>();
        if (q >= 0) {
            // The -1 limit keeps empty trailing parameters: "?a&" gives two parameters, "a" and
            // "".
            for (String p : rest.substring(q + 1).split("&", -1)) {
                try {
                    // A "+" is turned into "%2B" first, so it stays a plus sign instead of being
                    // decoded as a space.
                    list.add(URLDecoder.decode(p.replace("+", "%2B"), "UTF-8"));
                } catch (UnsupportedEncodingException ex) {
                    // Java requires every platform to support UTF-8, so this is not expected to
                    // happen.
                    throw new IllegalStateException(ex);
                } catch (IllegalArgumentException ex) {
                    // URLDecoder throws this on a bad escape such as "%zz" or a trailing "%".
                    throw new UDSDriverFormatException("Bad parameter " + p + " in " + driver);
                }
            }
        }
        // Without a "?" this is an empty array, never null.
        params = list.toArray(new String[list.size()]);
    }

    /**
     * @return whether the driver names no class, so that the query keeps its own connection
     */
    public boolean isDefaultDriver() {
        return className.length() == 0;
    }

    public String getClassName() {
        return className;
    }

    public String[] getParams() {
        return params;
    }
}

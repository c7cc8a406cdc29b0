/*
 * Matches file names case-insensitively against a wildcard pattern. The pattern is turned into a
 * regular expression once, and each listed name is tested by its last path part only.
 */
package jet.upgrade.toolkit;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class UpgradeFileFilter implements FilenameFilter 
{
	private Pattern pattern;

	UpgradeFileFilter(String glob)
	{
		// convert the wildcard pattern into a regular expression
		glob = glob.replaceAll("\\.","\\\\.");
		// Dots were escaped just before this, so the dots added here stay wildcards: "*.cls"
		// becomes "*\.cls" and then ".*\.cls", and a run such as "**" collapses to a single ".*".
		glob = glob.replaceAll("\\*+", ".*");
		glob = glob.replaceAll("\\?", ".");
		pattern = Pattern.compile(glob, Pattern.CASE_INSENSITIVE
				|Pattern.UNICODE_CASE);
	}

    public boolean accept(File dir, String name)
    {
    	File f = new File(name);
    	Matcher matcher = pattern.matcher(f.getName());
    	return matcher.matches();
    }
}

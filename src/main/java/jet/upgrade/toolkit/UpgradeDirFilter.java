/*
 * Lets a directory listing keep only entries that are directories; UpgradeTool uses it to find the
 * subfolders that a deep upgrade walks.
 */
package jet.upgrade.toolkit;

import java.io.File;
import java.io.FileFilter;

class UpgradeDirFilter implements FileFilter 
{
	private String path;
	
	UpgradeDirFilter(String name)
	{
		path = name;
	}
	
	public boolean accept(File name)
	{
		return name.isDirectory();
	}
	
    public boolean accept(File dir, String name)
    {    	
    	return new File(name).isDirectory();
    }
}

package jet.udo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

import com.mirevo.util.JRLog;

/**
 * The user defined objects (UDOs) of the installation. The UDO file (udo.ini in the library
 * folder) names each UDO with the template class that a report holds for it, one
 * "name=class" line each. Registering loads every named class, so that its static
 * initialisation runs before a report that holds the UDO is read.
 */
public class UDOManager {

	/**
	 * Reads the UDO file and loads the class of each UDO it names. A missing file means that no
	 * UDO is installed. A class that can't be loaded stops the registration with that error.
	 */
	public static synchronized void RegisterUDO(String iniFile) throws IOException, ClassNotFoundException {
		File file = new File(iniFile);
		if (!file.isFile()) {
			return;
		}
		Properties udos = new Properties();
		InputStream in = new FileInputStream(file);
		try {
			// Each key read here is a UDO name and its value the class to load.
			udos.load(in);
		} finally {
			in.close();
		}
		for (Enumeration names = udos.propertyNames(); names.hasMoreElements();) {
			String name = (String) names.nextElement();
			// Properties keeps trailing blanks in a value, and Class.forName would not find a name
			// with them.
			String className = udos.getProperty(name).trim();
			// Runs the class's static initialisation; a missing class throws out of the loop,
			// leaving the classes before it loaded.
			Class.forName(className);
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "UDO " + name + " : " + className);
			}
		}
	}
}

package com.mirevo.util.loader;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Vector;

import jet.Env;

/**
 * Loads the classes that users add to the engine, such as user defined formulas and objects:
 * from the folder "classes" and the jars of the folder "lib" of the report home, then from the
 * engine's own class path. Classes compiled at run time are defined from their bytes.
 */
public class DynamicClassManager {
	private static DynamicClassManager instance;

	private final URLClassLoader loader;

	private DynamicClassManager() {
		Vector urls = new Vector();
		// With no home path, only the engine's own classes are found.
		if (Env.homePath != null) {
			try {
				urls.addElement(new File(Env.homePath, "classes").toURI().toURL());
				File[] jars = new File(Env.homePath, "lib").listFiles();
				// listFiles returns null when lib is missing or unreadable; then no jars are
				// added.
				for (int i = 0; jars != null && i < jars.length; i++) {
					// The .jar suffix is matched regardless of case.
					if (jars[i].getName().toLowerCase().endsWith(".jar")) {
						urls.addElement(jars[i].toURI().toURL());
					}
				}
			} catch (java.net.MalformedURLException e) {
				// a home that gives no URL adds no folders
			}
		}
		URL[] u = new URL[urls.size()];
		urls.copyInto(u);
		// Standard delegation asks the engine's loader first, so a class on both paths comes from
		// the engine's.
		loader = new URLClassLoader(u, DynamicClassManager.class.getClassLoader());
	}

	public static synchronized DynamicClassManager getInstance() {
		// Built once, on first use; the home path is read then, and later changes to it are not
		// seen.
		if (instance == null) {
			instance = new DynamicClassManager();
		}
		return instance;
	}

	public Class getClass(String className) throws ClassNotFoundException {
		return Class.forName(className, true, loader);
	}

	/**
	 * Defines a class from its byte code, in a loader of its own so that it may be defined again.
	 */
	public Class bytesToClass(final String className, final byte[] byteCode) {
		// A new loader on each call lets the same class name be defined again. The parent resolves
		// the classes it refers to.
		return new ClassLoader(loader) {
			Class define() {
				return defineClass(className, byteCode, 0, byteCode.length);
			}
		}.define();
	}

	/**
	 * The class path entries, a folder or a jar each, where the classes are found; the classes
	 * that are not found are left out.
	 */
	public String[] getResourceName(String[] classNames) {
		Vector paths = new Vector();
		for (int i = 0; i < classNames.length; i++) {
			String res = classNames[i].replace('.', '/') + ".class";
			URL url = loader.getResource(res);
			if (url == null) {
				continue;
			}
			String path = url.toString();
			if (path.startsWith("jar:")) {
				// E.g. "jar:file:/h/lib/a.jar!/p/C.class" gives "file:/h/lib/a.jar".
				path = path.substring(4, path.indexOf("!/"));
			} else {
				// Drops the resource path, e.g. "file:/h/classes/p/C.class" gives
				// "file:/h/classes/".
				path = path.substring(0, path.length() - res.length());
			}
			try {
				// Turns the URL into a platform file path; one that does not convert stays a URL.
				path = new File(new URL(path).toURI()).getPath();
			} catch (Exception e) {
				// keep the URL form
			}
			// Each path is listed once, even when several classes share it.
			if (!paths.contains(path)) {
				paths.addElement(path);
			}
		}
		String[] result = new String[paths.size()];
		paths.copyInto(result);
		return result;
	}
}

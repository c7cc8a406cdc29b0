/*
 * Defines classes from raw bytes and caches each result under the caller-supplied name, so the
 * same name is defined and resolved only once. The define and lookup methods share the cache and
 * are synchronized on the loader. loadClass goes through Class.forName instead of this cache.
 */
package jet.formula;

import java.util.Hashtable;

public class FormulaClassLoader extends ClassLoader {
    
    /**
     * Cache from a name given to defineClass to its Class. Entries are never removed, so a
     * repeated name returns the first class and its new bytes are ignored.
     */
    Hashtable classes = new Hashtable(10);
    
    public FormulaClassLoader() {
	    
    }

    public synchronized Class defineClass(String className, byte[] classContent) throws ClassNotFoundException {
        Class c = (Class) classes.get(className);
        if (c == null) {
            c = defineClass(classContent, 0, classContent.length);
            classes.put(className, c);
            resolveClass(c);
        }
        return c;
    }

    public synchronized Class defineClass(String className) throws ClassNotFoundException {
        Class c = (Class) classes.get(className);
        if (c == null)
            throw new ClassNotFoundException();
        return c;
    }

    public synchronized Class loadClass(String className, boolean resolve) throws ClassNotFoundException {
        return Class.forName(className);
    }
 }

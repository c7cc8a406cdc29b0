package jet.util;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URLDecoder;

/**
 * A hook a report calls before it runs, after its parameters are taken or after it ran: a Java
 * method named like a URL, "package.Class.method?param&param". The method takes the executer of
 * the run, the name of the client and the parameters, as
 * {@code boolean method(EngineExecuter, String, String[])}; a static method is called on the
 * class, another on a new instance made with the public constructor without arguments. Its
 * answer says whether the run goes on; a void method lets it go on. A parameter is URL-encoded
 * in the URL; one written "@name" names a report parameter that the engine replaces by its value
 * before exec.
 */
public class JURL {
	private final String className;
	private final String methodName;
	private final String[] params;
	private final EngineExecuter runner;
	private String clientName;

	/**
	 * @throws IllegalArgumentException when the URL names no class and method
	 */
	public JURL(String url, EngineExecuter runner) throws Exception {
		this.runner = runner;
		String target = url.trim();
		String query = null;
		// Only the first '?' splits; any later one belongs to the parameters.
		int q = target.indexOf('?');
		if (q >= 0) {
			query = target.substring(q + 1);
			target = target.substring(0, q);
		}
		int dot = target.lastIndexOf('.');
		// The last dot divides class from method, so "a.b.C.run" calls run on a.b.C; a dot first
		// or last is refused.
		if (dot <= 0 || dot == target.length() - 1) {
			throw new IllegalArgumentException("Not a class and method: " + url);
		}
		className = target.substring(0, dot);
		methodName = target.substring(dot + 1);
		if (query == null || query.length() == 0) {
			params = new String[0];
		} else {
			// Limit -1 keeps trailing empty parameters, so "x&" gives two. Decoding comes after
			// the split, so "%26" stays an "&" inside one parameter.
			params = query.split("&", -1);
			for (int i = 0; i < params.length; i++) {
				params[i] = URLDecoder.decode(params[i], "UTF-8");
			}
		}
	}

	/**
	 * @return the parameters of the URL, decoded; the caller may replace entries before exec
	 */
	public String[] getParams() {
		// The array itself is returned, so entries the caller replaces are what exec passes.
		return params;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	/**
	 * Calls the method.
	 *
	 * @return what it answers; true when it answers nothing
	 */
	public boolean exec() throws Exception {
		Class c = Class.forName(className);
		Method m = c.getMethod(methodName, new Class[] {EngineExecuter.class, String.class, String[].class});
		// An instance method gets a new instance on every exec.
		Object target = Modifier.isStatic(m.getModifiers()) ? null : c.getConstructor(new Class[0]).newInstance(new Object[0]);
		Object ret = m.invoke(target, new Object[] {runner, clientName, params});
		// A void method gives null, which lets the run go on.
		return !(ret instanceof Boolean) || ((Boolean) ret).booleanValue();
	}
}

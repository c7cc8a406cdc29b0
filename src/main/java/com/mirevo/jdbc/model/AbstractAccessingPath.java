package com.mirevo.jdbc.model;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * How the object data source reaches its data: a chain of public methods called by reflection.
 * exec starts the chain at a static method of a class (it gives the rows of a table); deepExec
 * starts it at an object (a row, to read a column's value). Each method but the last takes no
 * arguments; the last takes the default values.
 */
public class AbstractAccessingPath {
	private String className;
	private String[] methodNames;
	private Object[] defaultValues;

	/**
	 * @param className the class whose static method starts exec, null for a path read from objects
	 * @param methodNames the methods called in turn
	 * @param defaultValues the arguments of the last method, null when it takes none
	 */
	public AbstractAccessingPath(String className, String[] methodNames, Object[] defaultValues) {
		this.className = className;
		this.methodNames = methodNames;
		this.defaultValues = defaultValues;
	}

	public Object[] getDefaultValues() {
		return defaultValues;
	}

	public void setDefaultValues(Object[] defaultValues) {
		this.defaultValues = defaultValues;
	}

	/**
	 * Calls the chain from the static method of the class.
	 */
	public Object exec() throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException,
			InvocationTargetException {
		// exec needs a class name; a path built with a null class name only works through
		// deepExec.
		Class c = Class.forName(className);
		// With no target, invoke accepts only static methods.
		Object o = invoke(c, null, 0);
		// The chain goes on from step 1 on the result; a null result ends it.
		return walk(o, 1);
	}

	/**
	 * Calls the chain on the object; a null met on the way is the result.
	 */
	public Object deepExec(Object obj) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		return walk(obj, 0);
	}

	private Object walk(Object o, int from) throws NoSuchMethodException, IllegalAccessException,
			InvocationTargetException {
		// A null met on the way is returned as the result. A path with no methods returns its
		// input unchanged.
		for (int i = from; i < methodNames.length && o != null; i++) {
			// Methods are looked up on the runtime class of each intermediate object.
			o = invoke(o.getClass(), o, i);
		}
		return o;
	}

	private Object invoke(Class c, Object target, int step) throws NoSuchMethodException, IllegalAccessException,
			InvocationTargetException {
		// Only the last step takes the default values, so with a single method, exec passes them
		// to the static method itself. For example, {"getOrders", "getTotal"} with {x} calls
		// getOrders() and then getTotal(x).
		Object[] args = step == methodNames.length - 1 && defaultValues != null ? defaultValues : new Object[0];
		// getMethods lists public methods, inherited ones included. Methods are matched by name
		// and argument count only, and the first match in this unordered array is used.
		Method[] methods = c.getMethods();
		for (int i = 0; i < methods.length; i++) {
			Method m = methods[i];
			if (m.getName().equals(methodNames[step]) && m.getParameterTypes().length == args.length
					&& (target != null || Modifier.isStatic(m.getModifiers()))) {
				// An exception thrown by the called method comes back wrapped in an
				// InvocationTargetException.
				return m.invoke(target, args);
			}
		}
		throw new NoSuchMethodException(c.getName() + "." + methodNames[step] + " with " + args.length + " arguments");
	}
}

package com.mirevo.dataservice.schema;

import com.mirevo.dataservice.ADataServiceObject;
import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.JSchemaObject;
import com.mirevo.dataservice.schema.relational.DupleDSONameException;
import com.mirevo.dataservice.schema.relational.NoSuchDSOElementException;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.JCubeMetaData;

/**
 * A schema object of a given type that holds other schema objects, each filed by name in the name
 * space of its own type. A name space must be added before elements of its type are; the elements
 * keep the order in which they were added.
 */
public abstract class ASchemaObjectContainer extends ADataServiceObject implements JSchemaObject {

	private static final String TAG = "ASchemaObjectContainer";

	private final DataSchemaObjectType schemaObjectType;

	/**
	 * A LinkedHashMap keeps name spaces and their elements in the order they were added.
	 */
	private final Map nameSpaces = new LinkedHashMap();

	public ASchemaObjectContainer(String name, DataSchemaObjectType type) throws DSException {
		super(name);
		this.schemaObjectType = type;
	}

	public DataSchemaObjectType getSchemaObjectType() {
		return schemaObjectType;
	}

	public void addTypedNameSpace(DataSchemaObjectType type) {
		// Adding a type that is already there keeps its elements.
		if (!nameSpaces.containsKey(type)) {
			nameSpaces.put(type, new LinkedHashMap());
		}
	}

	/**
	 * Files the element in the name space of its type.
	 * 
	 * @throws DSException when no name space holds its type, or the name is taken there
	 */
	public void addContentElement(Object element) throws DSException {
		// The element must be an ASchemaObjectContainer; anything else throws before the name is
		// looked at.
		Map space = nameSpace(typeOf(element));
		String name = nameOf(element);
		// On a taken name the existing element stays and the new one is not added.
		if (space.containsKey(name)) {
			throw new DupleDSONameException("The name \"" + name + "\" has been used.");
		}
		space.put(name, element);
	}

	/**
	 * @throws DSException when the element is not held here
	 */
	public Object removeContentElement(Object element) throws DSException {
		if (element == null) {
			throw new NoSuchDSOElementException();
		}
		for (Iterator it = nameSpaces.values().iterator(); it.hasNext();) {
			Map space = (Map) it.next();
			// The element can match by identity or by equals. The first name space holding a match
			// under its name is the one it is removed from.
			String name = nameOf(element);
			if (space.get(name) != null && (space.get(name) == element || space.get(name).equals(element))) {
				return space.remove(name);
			}
		}
		throw new NoSuchDSOElementException();
	}

	public void removeAllContentElementsInTypedNameSpace(DataSchemaObjectType type) throws DSException {
		nameSpace(type).clear();
	}

	/**
	 * Replaces the elements of a name space by the given ones, in their order.
	 */
	public void setAllContentElementsInTypedNameSpace(DataSchemaObjectType type, Object[] elements)
			throws DSException {
		// The old elements are removed first. A duplicate in elements then throws and leaves only
		// the elements put before it.
		removeAllContentElementsInTypedNameSpace(type);
		Map space = nameSpace(type);
		for (int i = 0; i < elements.length; i++) {
			String name = nameOf(elements[i]);
			if (space.containsKey(name)) {
				throw new DupleDSONameException("The name \"" + name + "\" has been used.");
			}
			space.put(name, elements[i]);
		}
	}

	/**
	 * @return the elements of a name space, in an array of the given array's type
	 */
	public Object[] getAllContentElementsInTypedNameSpace(DataSchemaObjectType type, Object[] array)
			throws DSException {
		// If the given array has spare room, the slot after the last element is set to null, as
		// Collection.toArray does.
		return nameSpace(type).values().toArray(array);
	}

	/**
	 * @return the element of that name in the name space, null for none
	 */
	public Object getContentElementInTypedNameSpace(DataSchemaObjectType type, String name) throws DSException {
		return nameSpace(type).get(name);
	}

	/**
	 * @return the elements of all name spaces, in the order of the name spaces, in an array of the
	 *         given array's type
	 */
	public Object[] getAllContentElements(Object[] array) {
		List all = new ArrayList();
		for (Iterator it = nameSpaces.values().iterator(); it.hasNext();) {
			all.addAll(((Map) it.next()).values());
		}
		// A larger array is made with the same component type, so the result has the caller's
		// array type.
		if (array.length < all.size()) {
			array = (Object[]) Array.newInstance(array.getClass().getComponentType(), all.size());
		}
		return all.toArray(array);
	}

	private Map nameSpace(DataSchemaObjectType type) throws DSException {
		Map space = (Map) nameSpaces.get(type);
		if (space == null) {
			throw new DSException("no name space for " + type + " in " + getName());
		}
		return space;
	}

	private static DataSchemaObjectType typeOf(Object element) throws DSException {
		if (element instanceof ASchemaObjectContainer) {
			return ((ASchemaObjectContainer) element).getSchemaObjectType();
		}
		throw new DSException("not a schema object: " + element);
	}

	private static String nameOf(Object element) {
		if (element instanceof JCubeMetaData) {
			return ((JCubeMetaData) element).getName();
		}
		// An element that is neither a JCubeMetaData nor an ADataServiceObject throws a
		// ClassCastException.
		return ((ADataServiceObject) element).getName();
	}

	public void dump() {
		super.dump();
		log.debug("---- Begin ContainedElements: ");
		// Each indent is paired with the deIndent after the loop.
		log.indent(TAG);
		for (Iterator it = nameSpaces.values().iterator(); it.hasNext();) {
			for (Iterator e = ((Map) it.next()).values().iterator(); e.hasNext();) {
				Object element = e.next();
				if (element instanceof ADataServiceObject) {
					((ADataServiceObject) element).dump();
				} else {
					log.debug(String.valueOf(element));
				}
			}
		}
		log.deIndent(TAG);
		log.debug("---- End   ContainedElements: ");
	}
}

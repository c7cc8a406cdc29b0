package jet.universe;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.log.JRLogger;

/**
 * The UMapTable provides a mapping relationship for two attributes of a resource entity.
 */
public class UMapTable {
	/**
	 * mapTable is keyed by upper-cased resource name, and names keeps the insertion order of those
	 * keys for index access. The two must be updated together.
	 */
	protected Hashtable mapTable;
	protected Vector names;
	
	private static JRLogger log = JRLogger.getLogger(UMapTable.class.getName());
        
	/**
	 * UMapTable constructor.
	 */
	public UMapTable() {
		mapTable = new Hashtable();
		names = new Vector();
	}
	
	/**
	 * Add a resource entity into the table.
	 * @param element the resource entity object to be added
	 */
	public final void addElement(JetUResourceEntity element) {
		// Procedure parameters are never stored.
		if (element instanceof JetUProcParameter)
			return;
		
		String key = element.getResourceNameInUpperCase();
		// Adding a name that is already present replaces the stored entity and keeps the key's
		// existing place in names.
		if (mapTable.put(key, element) == null)
			names.addElement(key);
	}// end addElement
	
	/**
	 * Remove a resource entity from table.
	 * @param element the resource entity to be removed
	 */
	public final void removeElement(JetUResourceEntity element) {
		if (element instanceof JetUProcParameter)
			return;
		
		String key = element.getResourceNameInUpperCase();
		mapTable.remove(key);
		names.removeElement(key);
	}// end removeElement
	
	/**
	 * The method is used for changing the resource name of an entity. It can ensure 
	 * the table synchronize with real configuration of the resource entity .
	 * @param element the resource entity to be updated
	 * @param name the old name of the element
	 */
	public final void updateElementName(JetUResourceEntity element, String name){
		// contains checks the values, so only an entity already stored gets renamed. The old name
		// must be given upper-cased, because it is used as the key directly.
		if(mapTable.contains(element)){
			String oldKey = name ; 
			mapTable.remove(oldKey);
			names.removeElement(oldKey);
			String newKey =  element.getResourceNameInUpperCase();
			if (mapTable.put(newKey, element) == null)
				names.addElement(newKey);
		}
	}
	
	/**
	 * Get resource entitys' count in the table.
	 * @return the count of resource entitys in the table
	 */
    public final int getElementCount() {
        return mapTable.size();
    }

	/**
	 * Get the special resource entity by index.
	 * @param index the index of the element
	 * @return the corresponding resource entity
	 */
    public final JetUResourceEntity getElementByIndex(int index) {
        return (JetUResourceEntity) mapTable.get((String)names.elementAt(index));
    }
    
    /**
    	 * Get the special resource entity by name.
    	 * @param name the name of the element
    	 * @return the corresponding resource entity
    	 */
    public final JetUResourceEntity getElementByName(String name){
    	// Lookups use the key as given, so callers must pass the upper-cased name.
    	return (JetUResourceEntity)mapTable.get(name);
    }
    
  /**
 	 * Get the special resource by name.
 	 * @param name the attribute can identify the resource
 	 * @return the corresponding resource entity
 	 */
    public final JetUResourceEntity getResourceByName(String name){
    	return (JetUResourceEntity)mapTable.get(name);
    }
    
    public final boolean IsMappingNameExist(String name){
    	return mapTable.containsKey(name);
    }

   /**
  	 * Check whether the element is in the table or not.
  	 * @param element the element to be searched
  	 * @return true=>the element is in the table , false=>not exist
  	*/
     public final boolean IsElementExist(JetUResourceEntity element){
     	return mapTable.contains(element);
     }
      
     /**
       * return all the elemnts of the table.
       * @return the corresponding elements
       */
      public Enumeration elements(){
      	return mapTable.elements();
      }
      
      
      public String toString() {
          return names.toString();
      }

      /**
       * Only the map is cleared. names keeps its keys, so getElementByIndex can then return null.
       */
      public void clearMem() {
      	mapTable.clear();
      }
}

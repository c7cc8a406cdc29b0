package jet.dataservice.impl;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;

import java.util.Hashtable;

import jet.dataengine.api.DSException;
import jet.universe.JetUUniverse;

/**
 * A catalog can be shared by many components. Together with its name, menu and
 * join info,  look catalog as a key. So the same catalog can hold there one time.  
 *
 */
public class CatalogContainer
{
	/**An instance of Hashtable.*/
	private Hashtable catalogObjects = new Hashtable() ;
	
	/**
	 * A catalog can be regist by many components. This method 
	 * detects whether a catalog object is registered .
	 * 
	 * @param key a catalog key
	 * @return the result indicate whether a catalog key is regisered.
	 */
	boolean isRegistered(CatalogKey key)
	{
		return catalogObjects.containsKey(key) ;
	}

	/**
	 * Gets the catalog object of a catalog key .
	 * 
	 * @param key a catalog key.
	 * @return the  JetUUniverse object.
	 * @throws DSException if the catalog is not be regist before.
	 */
	public JetUUniverse getCatalog(CatalogKey key) throws DSException
	{
		CatalogObject catalogObject = (CatalogObject) catalogObjects.get(key) ;
		
		if(catalogObject != null)
		{
			return catalogObject.getUniverse() ;
		}
		else
			throw new DSException(4170, new Object[]{key}) ;
	}
	
	/**
	 * Regist universe and the connect is:key dost not exist ,new one; 
	 * key already exists, refcount + 1.
	 * 
	 * @param key the catalog key information.
	 *            is hash, so must overwrite the 
	 *            <code>equals</code> and 
	 *            <code>hashCode</code> method.
	 * @param universe JetUUniverse 
	 * 
	 * @see jet.universe.JetUUniverse
	 */
	public synchronized CatalogKey  regist(CatalogKey key, JetUUniverse universe)
	{
		// Registering the same key again shares the first universe; the universe passed on that
		// call is ignored and only the count goes up.
		assert universe != null  : "Regist a null catalog!" ;

		CatalogObject catalogObject = (CatalogObject) catalogObjects.get(key) ;

		if(catalogObject == null)
		{
			catalogObject = new CatalogObject(universe) ;
			this.catalogObjects.put(key, catalogObject) ;
		}
		// The count starts at 0 in a new object, so the first registration leaves it at 1 and each
		// later one adds one.
		catalogObject.increment() ;

		if(JRLog.isTrace(5))
		{
			JRLog.trace(5,"Regist catalog hashcode:" + universe.hashCode() + " CatalogKey:" + key + " Container:" + catalogObjects);
		}

		if( JRLog.isTrace(7))
		{
			JRLog.trace(7, new CallTrace("Who regist catalog hashcode: " + universe.hashCode() + " CatalogKey:" + key + " Container:" + catalogObjects));
		}
		return  key;
	}
	

	/**
	 * Unregist a catalog. 
	 * The connect between a catalog key and the key's catalog object 
	 * is not broke until count is 0.
	 * 
	 * @param key a catalog key.
	 * @throws DSException if a catalog key is not be registed.
	 */
	public synchronized void unregist(CatalogKey key)  throws DSException
	{
		CatalogObject catalogObject = (CatalogObject) catalogObjects.get(key) ;
		
		if(catalogObject != null)
		{
			catalogObject.decrement() ;

			// Each unregist undoes one regist; the entry stays until the last holder releases it,
			// so two regists need two unregists.
			if( catalogObject.getRefCount() <= 0 )
			{
				catalogObjects.remove(key) ;
			}
		}
		else
			throw new DSException(4170, new Object[]{key}) ;
		
		if(JRLog.isTrace(5))
		{
			JRLog.trace(5,"Unregist catalog key:" + key + " CatalogObject:" + catalogObject + " Container:" + catalogObjects);
		}
		if(JRLog.isTrace(7))
		{
			JRLog.trace(7,new CallTrace("Who unregist catalog key: "+ key +" CatalogObject:" +catalogObject + " Container:" + catalogObjects));
		}
	}
	/**
	 * Releases the memory of this 
	 * <code>CatalogContainer</code> object.
	 */
	void clear()
	{
		// After clear the table is null, so any later call on this container fails; it is meant
		// only for final shutdown.
		if(catalogObjects != null)
		{
			catalogObjects.clear() ;
			catalogObjects = null ;
		}
	}
}

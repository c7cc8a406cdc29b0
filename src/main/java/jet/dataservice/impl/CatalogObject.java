package jet.dataservice.impl;

import jet.universe.JetUUniverse;

/**
 * Pairs a shared universe with the number of registrations that still hold it; the container
 * removes it when the count falls to zero or below.
 */
class CatalogObject
{
	/**a JetUUniverse object*/
	JetUUniverse universe ;
	/**Reference count.*/
	int refCount ;
	/**
	 * Class constructor.
	 * @param universe a JetUUniverse object
	 */
	CatalogObject(JetUUniverse universe)
	{
		this.universe = universe ;
	}
	/**Increases the reference count.*/
	synchronized void increment()
	{
		refCount++ ;
	}
	/**Decreases the reference count.*/
	synchronized void decrement()
	{
		// No lower bound is kept here; the container decides removal by checking for a count of
		// zero or less.
		refCount-- ;
	}
	/**
	 * Gets the reference count.
	 * 
	 * @return the reference count of this 
	 *           <code>CatalogObject</code> object.
	 */
	synchronized int getRefCount()
	{
		return refCount ;
	}
	/**
	 * Gets the JetUUniverse object.
	 * 
	 * @return the JetUUniverse object of this catalog key.
	 * 
	 * @see jet.universe.JetUUniverse
	 */
	JetUUniverse getUniverse()
	{
		return universe ;
	}
	/**
	 * Returns a string representation of this 
	 * <code>CatalogObject</code> object.
	 */
	public String toString()
	{
		return "Catalog:" + universe + " Regnum:" + refCount ;
	}
}

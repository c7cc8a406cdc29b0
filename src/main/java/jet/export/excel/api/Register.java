package jet.export.excel.api;

/**
 * Collects colours through registerColor, and registerFinished marks the end of registration.
 */
public interface Register
{
	 /**
	  * Register a colors
	  * @param color
	  */
    void registerColor(java.awt.Color color);	
    
    /**
     *Finished register colors
     *
     */
    void registerFinished();

  
	 
}

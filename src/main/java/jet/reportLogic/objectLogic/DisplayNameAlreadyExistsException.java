/*
 * A checked exception that holds a name; its toString returns that name followed by " already
 * exists."
 */
package jet.reportLogic.objectLogic;

public class DisplayNameAlreadyExistsException extends Exception {
	
	private static final long serialVersionUID = -4617006395622730723L;
	
	private final String name;

	public DisplayNameAlreadyExistsException(String name){
		this.name = name;
	}
	
	public String toString(){
		return name + " already exists.";
	}

}

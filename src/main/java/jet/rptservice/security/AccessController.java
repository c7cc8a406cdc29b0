package jet.rptservice.security;

import java.security.acl.Permission;

import com.mirevo.security.api.exception.InvalidResource;

/**
 * Answers whether a user may use the resources (business views and their elements, by qualified
 * name) of a catalog.
 */
public interface AccessController {

	/**
	 * @param resourceName the qualified name of the resource
	 * @param permission what is asked, such as Permissions.P_VISIBLE
	 * @throws InvalidResource when the controller does not know the resource
	 */
	public boolean hasPermission(String resourceName, Permission permission) throws InvalidResource;
}

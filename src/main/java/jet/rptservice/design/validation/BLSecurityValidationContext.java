/*
 * Holds an access controller, the resource names and the permission to test, and passes them to
 * ActionValidator's permission check; the array is stored as passed.
 */
package jet.rptservice.design.validation;

import com.mirevo.validation.ValidationContext;

import java.security.acl.Permission;

import jet.rptservice.security.AccessController;

public class BLSecurityValidationContext implements ValidationContext
{
    private AccessController accessController;
    private String[] blNames;
    private Permission permission;
    /**
     * A null blNames makes ActionValidator pass without consulting the controller.
     */
    public BLSecurityValidationContext(AccessController accessController, String[] blNames, Permission permission)
    {
        this.accessController = accessController;
        this.blNames = blNames;
        this.permission = permission;
    }
    /**
     * @return the accessController
     */
    public AccessController getAccessController()
    {
        return accessController;
    }
    /**
     * @return the blNames
     */
    public String[] getBlNames()
    {
        return blNames;
    }
    /**
     * @return the permission
     */
    public Permission getPermission()
    {
        return permission;
    }
}

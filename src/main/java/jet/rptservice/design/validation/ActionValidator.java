/*
 * Checks report design actions in one of two ways, chosen by the context type: that every column a
 * data set is bound to exists among its fields, or that the access controller grants a permission
 * on each named resource. check returns NoError's shared instance or a ScheduleValidataionError
 * carrying a message key and parameters. handleValidationError then takes that result and turns a
 * ScheduleValidataionError into a thrown ValidationException.
 */
package jet.rptservice.design.validation;

import com.mirevo.security.api.exception.InvalidResource;
import com.mirevo.validation.NoError;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.Validator;

import java.security.acl.Permission;
import java.util.Arrays;
import java.util.List;

import jet.rptservice.security.AccessController;

public class ActionValidator extends Validator {
    /* (non-Javadoc)
     * @see com.mirevo.validation.Validator#check(com.mirevo.validation.ValidationContext)
     */
    @Override
    public ValidationError check(ValidationContext context) {
        // Dispatch is by runtime type, and a context of any other type passes with no error.
        if (context instanceof RSDValidationContext) {
            return checkDataBound((RSDValidationContext) context);
        }

        if (context instanceof BLSecurityValidationContext) {
            return checkBlSecurity((BLSecurityValidationContext) context);
        }
        return NoError.getInstance();
    }

    /* (non-Javadoc)
     * @see com.mirevo.validation.Validator#handleValidationError(com.mirevo.validation.ValidationError)
     */
    @Override
    public void handleValidationError(ValidationError error) throws ValidationException {
        // NoError is compared by identity with its single instance, so only that instance counts
        // as success; errors of any other type return without throwing.
        if (error != NoError.getInstance()) {
            if (error instanceof ScheduleValidataionError) {
                ScheduleValidataionError e = (ScheduleValidataionError) error;
                throw new ValidationException(e.getMsgKey(), e.getMsgParams(), e.getCause());
            }
        }
    }

    /**
     * Both name arrays arrive uppercased from RSDValidationContext, so the match ignores case. For
     * example, fields {ID, NAME} with bound {id} pass, while bound {ID, AGE} fails on AGE.
     */
    private ValidationError checkDataBound(RSDValidationContext context) {
        String[] columnNames = context.getFieldNames();
        String[] rsdColumnNames = context.getBoundNames();
        // When there are no bound names there is nothing to check, so this passes even if the
        // field list is empty.
        if (rsdColumnNames == null || rsdColumnNames.length == 0) {
            return NoError.getInstance();
        }
        List list = Arrays.asList(columnNames);
        List rsdList = Arrays.asList(rsdColumnNames);
        if (containsAll(list, rsdList)) {
            return NoError.getInstance();
        }

        return new ScheduleValidataionError("out of data bound of rsd data of data set " + context.getDataSetName(), 250031, new String[]{context.getDataSetName()}, null);
    }

    /**
     * The loop stops at the first name without permission, so the error reports only that one
     * name; a null or empty blNames passes.
     */
    private ValidationError checkBlSecurity(BLSecurityValidationContext context) {
        AccessController accessController = context.getAccessController();
        String[] blNames = context.getBlNames();
        Permission permission = context.getPermission();
        if (blNames != null) {
            for (int i = 0; i < blNames.length; i++) {
                try {
                    if (!accessController.hasPermission(blNames[i], permission)) {
                        return new ScheduleValidataionError("no permission to access resource: " + blNames[i], 250032, new String[]{blNames[i]}, null);
                    }
                } catch (InvalidResource e) {
                    return new ScheduleValidataionError("no permission to access resource: " + blNames[i], 250032, new String[]{blNames[i]}, e);
                }
            }
        }
        return NoError.getInstance();
    }

    private boolean containsAll(List list, List subList) {
        for (int i = 0; i < subList.size(); i++) {
            if (!list.contains(subList.get(i))) {
                return false;
            }
        }
        return true;
    }
}

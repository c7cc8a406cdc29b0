package jet.datastream;

/**
 * Marks a report object that shows a system variable (date, time, page number, user...): the
 * special field of a report implements it, and the laid-out result of such a field is a
 * DSSystemField.
 */
public interface SystemVariableConstants {
}

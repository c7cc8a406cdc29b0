package toolkit.db;

/**
 * A parameter of a stored procedure, as the catalog keeps it.
 */
public interface ParaInterface {

    /**
     * @return whether the parameter's value names a special field
     */
    boolean getIsSpecialField();

    /**
     * Records whether the value names a special field; see DbTools.isSpecialField.
     */
    void setIsSpecialField(boolean isSpecialField);
}

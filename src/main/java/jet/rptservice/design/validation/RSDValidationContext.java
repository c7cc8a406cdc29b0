/*
 * Prepares a data set's field names and bound names for ActionValidator by uppercasing both, so
 * the later subset check ignores case. Both arrays are built once in the constructor and read
 * through package-private getters.
 */
package jet.rptservice.design.validation;

import com.mirevo.validation.ValidationContext;

public class RSDValidationContext implements ValidationContext
{
    private String dataSetName = null;
    private String[] fieldNames = null;
    private String[] boundNames = null;
    public RSDValidationContext(String dataSetName, String[][] fieldInfo, String[] rsdFieldNames)
    {
        this.dataSetName = dataSetName;
        buildFieldNames(fieldInfo);
        buildBoundNames(rsdFieldNames);
    }
    /**
     * Only the first row of fieldInfo holds names, and a null or empty table or first row yields
     * an empty array. For example, {{"id","name"},...} gives {ID, NAME}.
     */
    private void buildFieldNames(String[][] fieldInfo)
    {
        if(fieldInfo == null || fieldInfo.length == 0 || fieldInfo[0] == null || fieldInfo[0].length == 0)
        {
            fieldNames = new String[0];
        }else
        {
            fieldNames = new String[fieldInfo[0].length];
            for(int i = 0; i < fieldInfo[0].length; i++)
            {
                fieldNames[i] = fieldInfo[0][i].toUpperCase();
            }
        }
    }
    
    private void buildBoundNames(String[] rsdFieldNames)
    {
        // Null is kept as null rather than turned into an empty array; ActionValidator treats both
        // as nothing bound.
        if(rsdFieldNames == null)
        {
            boundNames = null;
            return;
        }
        boundNames = new String[rsdFieldNames.length];
        for(int i = 0; i < rsdFieldNames.length; i++)
        {
            boundNames[i] = rsdFieldNames[i].toUpperCase();
        }
    }
    /**
     * @return the dataSetName
     */
    String getDataSetName()
    {
        return dataSetName;
    }
    /**
     * @return the fieldNames
     */
    String[] getFieldNames()
    {
        return fieldNames;
    }
    /**
     * @return the boundNames
     */
    String[] getBoundNames()
    {
        return boundNames;
    }
}

/*
 * Holds a column name paired with an integer data resource type code, both set only by the
 * constructor; toString shows them as bracketed fields, e.g. "AMT" with 3 gives columnName:[AMT],
 * dataResourceType:[3].
 */
package jet.rptservice.pub;

public class ColumnNameDataResourceTypeInfo {
    private String columnName;
    private int dataResourceType;

    public ColumnNameDataResourceTypeInfo(String columnName, int dataResourceType) {
	this.columnName = columnName;
	this.dataResourceType = dataResourceType;
    }

    public String getColumnName() {
	return columnName;
    }
    
    public int getDataResourceType() {
    	return dataResourceType;
    }

    @Override
    public String toString() {
    	return "columnName:["+this.columnName+"], dataResourceType:["+this.dataResourceType+"]";
    }
}

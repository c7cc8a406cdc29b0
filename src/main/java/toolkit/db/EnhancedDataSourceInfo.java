package toolkit.db;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A user data source whose columns also stand in a tree, as those of a hierarchical source do.
 */
public class EnhancedDataSourceInfo extends DataSourceInfo {

    private ColumnInfoTree columnInfoTree;

    public EnhancedDataSourceInfo(String dsName, String description, String className,
            String parameter, boolean specifyMetaData, Vector columns,
            Hashtable paramNameFormatPair, ColumnInfoTree columnInfoTree) {
        super(dsName, description, className, parameter, specifyMetaData, columns, paramNameFormatPair);
        // The tree may be null. It is kept apart from the column list, and nothing here ties the
        // two together.
        this.columnInfoTree = columnInfoTree;
    }

    public ColumnInfoTree getColumnInfoTree() {
        return columnInfoTree;
    }
}

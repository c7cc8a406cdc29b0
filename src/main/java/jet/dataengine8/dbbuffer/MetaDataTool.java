package jet.dataengine8.dbbuffer;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.RelationMetaData;

import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecordModel;

/**
 * Turns the columns of a record model into the fields of a relation and back: a column's SQL
 * type becomes the relation's type of it, and its name becomes the field's name.
 */
public class MetaDataTool {

    /**
     * Only static methods; no instance is made.
     */
    private MetaDataTool() {
    }

    /**
     * The fields of the record model's columns, in their order.
     */
    public static JRelationMetaData convert2RelationMetaData(JRecordModel model) {
        return convert2RelationMetaData(model.getColDescs());
    }

    /**
     * The fields of the columns, in their order.
     */
    public static JRelationMetaData convert2RelationMetaData(DbColDesc[] cols) {
        JAttribute[] attributes = new JAttribute[cols.length];
        for (int i = 0; i < cols.length; i++) {
            DbColDesc col = cols[i];
            // Column i becomes field i + 1, since relation fields count from 1.
            attributes[i] = new Attribute(col.getColName(), Types.sqlTypeToType(col.getSqlType()), col.getPrecision(),
                    col.getScale(), col.getPrecision(), col.getNullable(), col.isCurrency(), col.isReadOnly());
        }
        return new RelationMetaData(attributes);
    }

    /**
     * The columns of the fields; column i of the record stands for field i + 1.
     */
    public static DbColDesc[] getCols(JRelationMetaData metaData) throws DSException {
        DbColDesc[] cols = new DbColDesc[metaData.getColumnCount()];
        for (int i = 0; i < cols.length; i++) {
            // Fields count from 1 and columns from 0: field 1 becomes column 0.
            cols[i] = createrDbColDesc(metaData.getAttribute(i + 1));
            cols[i].setColIndex(i);
        }
        return cols;
    }

    /**
     * The column of a field, named as the field is shown.
     */
    public static DbColDesc createrDbColDesc(JAttribute attribute) {
        // The alias wins over the field's name, so a column is named as the field is shown.
        String name = attribute.getAliasName() != null ? attribute.getAliasName() : attribute.getAttributeName();
        return new DbColDesc(name, Types.typeToSQLType(attribute.getDataType()), attribute.getPrecision(),
                attribute.getScale(), attribute.isNullable(), attribute.isCurrency());
    }
}

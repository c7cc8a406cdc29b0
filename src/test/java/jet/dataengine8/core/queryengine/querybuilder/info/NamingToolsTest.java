/*
 * Checks the SQL name that NamingTools gives a field. A field of a plain table is qualified by
 * schema and table, and a field of an aliased table by the alias alone. A name containing a space
 * is double-quoted.
 */
package jet.dataengine8.core.queryengine.querybuilder.info;

import static org.junit.Assert.assertEquals;

import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbConnection;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbConnection;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbRelationModel;

import org.junit.Test;

public class NamingToolsTest {

    @Test
    public void aFieldIsNamedByItsTableOrAliasAndQuotedWhereItsNameNeedsIt() throws Exception {
        RdbConnection connection = new RdbConnection("orders");
        connection.setUrl("jdbc:h2:mem:naming");
        // DB2PARTNAME is the qualify type that yields the schema.table.field form expected below.
        connection.setDBQualifyNameType(JRdbConnection.DB2PARTNAME);

        RdbRelationModel table = new RdbRelationModel("ORDERS");
        table.setSchemaName("APP");
        // The space in "Order Date" is why this name is quoted in the result.
        RdbDataField field = new RdbDataField("Order Date");
        field.setRelationModel(table);
        assertEquals("APP.ORDERS.\"Order Date\"", NamingTools.getDSName(connection, field));

        // The alias model has no schema set, and its fields are named by the alias "PREVIOUS"
        // instead of ORDERS.
        RdbRelationModel alias = new RdbRelationModel("ORDERS");
        alias.setAliasName("PREVIOUS");
        alias.setAlias(true);
        RdbDataField aliased = new RdbDataField("AMOUNT");
        aliased.setRelationModel(alias);
        assertEquals("PREVIOUS.AMOUNT", NamingTools.getDSName(connection, aliased));
    }
}

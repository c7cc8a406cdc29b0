package toolkit.db;

import java.io.Serializable;

import toolkit.db.api.SQLMapInfo;

/**
 * A column of a table of a query: its name in the database, the name the catalog gives it
 * (its mapping name), and its SQL type, precision, scale and nullability.
 */
public class PsqlColumn implements Serializable {

    public String name;
    public String mappingName;
    public int type;
    public int precision;
    public int scale;
    public int nullable;

    public PsqlColumn() {
    }

    public PsqlColumn(String name, String mappingName, int type, int precision, int scale, int nullable) {
        this.name = name;
        this.mappingName = mappingName;
        this.type = type;
        this.precision = precision;
        this.scale = scale;
        this.nullable = nullable;
    }

    public String getName() {
        return name;
    }

    /**
     * @return the column name that mapInfo maps the mapping name (in upper case) to, or the
     *         column's own name when it maps none
     */
    public String getName(SQLMapInfo mapInfo) {
        if (mapInfo != null && mappingName != null) {
            // The map's keys are looked up by the mapping name in upper case, and the mapped value
            // must be a String. With no mapping name, the column's own name is returned.
            Object mapped = mapInfo.getColMap().get(mappingName.toUpperCase());
            if (mapped != null)
                return (String) mapped;
        }
        return name;
    }

    /**
     * @return the catalog's name of the column, its own name when the catalog gives it none
     */
    public String getMappingName() {
        // toString uses this name too, so a column without a mapping name shows its database name.
        return mappingName == null ? name : mappingName;
    }

    public int getType() {
        return type;
    }

    public int getPrecision() {
        return precision;
    }

    public int getScale() {
        return scale;
    }

    public int getNullable() {
        return nullable;
    }

    /**
     * @return a column with the same names and type information
     */
    public PsqlColumn getCopy() {
        // The copy shares the two name strings, which are immutable, and copies the type numbers.
        return new PsqlColumn(name, mappingName, type, precision, scale, nullable);
    }

    public String toString() {
        return getMappingName();
    }
}

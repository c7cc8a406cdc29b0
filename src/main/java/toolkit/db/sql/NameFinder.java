package toolkit.db.sql;

/**
 * Resolves the names that a search condition refers to with a marker ("@name" or ":name").
 */
public interface NameFinder {

    /**
     * @param name the name as written in the condition
     * @return the mapping that stands for the name, or null when the name is kept as written
     */
    MappingName getFormulaMappingName(MappingName name);
}

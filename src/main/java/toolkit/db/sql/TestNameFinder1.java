package toolkit.db.sql;

/**
 * The finder the command line parser uses: every "@name" stands for a value the report computes
 * itself, and ":name" parameters stay as written.
 */
public class TestNameFinder1 implements NameFinder {

    @Override
    public MappingName getFormulaMappingName(MappingName name) {
        // A name without the "@" gets null and is not mapped by this finder.
        if (!name.hasAt)
            return null;
        // The object passed in is changed and handed back, not copied.
        name.local = true;
        return name;
    }
}

package com.mirevo.css.regularlib;

import java.util.Hashtable;

/**
 * CSSPropToJMap class used to initial the PRopToJMAp
 * 
 *
 */
public class CSSPropToJMap {
    /**
     * Maps a property id to the ids it expands into; keys are autoboxed Integers.
     */
    private static Hashtable mappings = new Hashtable();

    /**
     * initPrimaryMappings() is used to initial the PrimaryMapping
     *
     */
    private static void initPrimaryMappings() {
        {
            // Each of these maps a property to a single id.
            mappings.put(350, new int[]{449});
            mappings.put(444, new int[]{448});
            mappings.put(314, new int[]{313});
            mappings.put(912, new int[]{547});
            mappings.put(327, new int[]{938});
            mappings.put(325, new int[]{843});
            mappings.put(323, new int[]{336});
            mappings.put(324, new int[]{666});
        }

    }

    private static void initMapping743() {
        int propertyId = 743;
        int[] jmapIds = new int[]{747,
            746,
            745,
            744};
        mappings.put(propertyId, jmapIds);
    }

    /**
     * Maps 326 to the four ids that are themselves primary keys above, 327, 325, 323 and 324.
     */
    private static void initMapping326() {
        int propertyId = 326;
        int[] jmapIds = new int[]{327,
            325,
            323,
            324};
        mappings.put(propertyId, jmapIds);
    }

    private static void initMappings() {
        initPrimaryMappings();
        initMapping743();
        initMapping326();
    }

    /**
     * As its name means,return the LibHash back to where CALLS
     *@return LibHash
     */
    public static Hashtable getMappingLibHash() {
        // Filled lazily on first use, with no lock; callers get the live table itself, not a copy.
        if (mappings.size() == 0) {
            initMappings();
        }
        return mappings;
    }
}

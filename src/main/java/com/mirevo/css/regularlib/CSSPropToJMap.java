/*
 * Builds and hands out one static table from CSS property ids to arrays of the property ids they
 * map to. Keys are int constants boxed to Integer. The table is filled on the first
 * getMappingLibHash call that finds it empty, by running the primary, padding and border-style
 * initialisers in turn.
 */
package com.mirevo.css.regularlib;

import java.util.Hashtable;

/**
 * CSSPropToJMap class used to initial the PRopToJMAp
 * 
 *
 */
public class CSSPropToJMap {
    /**
     * Shared by all callers, because getMappingLibHash returns this same table object.
     */
    private static Hashtable mappings = new Hashtable();

    /**
     * initPrimaryMappings() is used to initial the PrimaryMapping
     *
     */
    private static void initPrimaryMappings() {
        {
            // Each property here maps to exactly one target id, held in a one-element array so
            // that every value in the table has the same type.
            mappings.put(PropertyKeyWord.PROPERTY_COLOR, new int[]{PropertyKeyWord.PROPERTY_FOREGROUND});
            mappings.put(PropertyKeyWord.PROPERTY_FONT$MINUS$SIZE, new int[]{PropertyKeyWord.PROPERTY_FONTSIZE});
            mappings.put(PropertyKeyWord.PROPERTY_BACKGROUND$MINUS$COLOR, new int[]{PropertyKeyWord.PROPERTY_BACKGROUND});
            mappings.put(PropertyKeyWord.PROPERTY_TEXT$MINUS$ALIGN, new int[]{PropertyKeyWord.PROPERTY_HORIZONTALALIGNMENT});
            mappings.put(PropertyKeyWord.PROPERTY_BORDER$MINUS$TOP$MINUS$STYLE, new int[]{PropertyKeyWord.PROPERTY_TOPLINE});
            mappings.put(PropertyKeyWord.PROPERTY_BORDER$MINUS$RIGHT$MINUS$STYLE, new int[]{PropertyKeyWord.PROPERTY_RIGHTLINE});
            mappings.put(PropertyKeyWord.PROPERTY_BORDER$MINUS$BOTTOM$MINUS$STYLE, new int[]{PropertyKeyWord.PROPERTY_BOTTOMLINE});
            mappings.put(PropertyKeyWord.PROPERTY_BORDER$MINUS$LEFT$MINUS$STYLE, new int[]{PropertyKeyWord.PROPERTY_LEFTLINE});
        }

    }

    private static void initPaddingMapping() {
        int propertyId = PropertyKeyWord.PROPERTY_PADDING;
        // The padding shorthand expands to the side ids in the order top, right, left, bottom, so
        // index 2 is left and index 3 is bottom.
        int[] jmapIds = new int[]{PropertyKeyWord.PROPERTY_PADDING$MINUS$TOP,
            PropertyKeyWord.PROPERTY_PADDING$MINUS$RIGHT,
            PropertyKeyWord.PROPERTY_PADDING$MINUS$LEFT,
            PropertyKeyWord.PROPERTY_PADDING$MINUS$BOTTOM};
        mappings.put(propertyId, jmapIds);
    }

    /**
     * Maps border-style to the four side styles, which are themselves primary keys above.
     */
    private static void initBorderStyleMapping() {
        int propertyId = PropertyKeyWord.PROPERTY_BORDER$MINUS$STYLE;
        int[] jmapIds = new int[]{PropertyKeyWord.PROPERTY_BORDER$MINUS$TOP$MINUS$STYLE,
            PropertyKeyWord.PROPERTY_BORDER$MINUS$RIGHT$MINUS$STYLE,
            PropertyKeyWord.PROPERTY_BORDER$MINUS$BOTTOM$MINUS$STYLE,
            PropertyKeyWord.PROPERTY_BORDER$MINUS$LEFT$MINUS$STYLE};
        mappings.put(propertyId, jmapIds);
    }

    private static void initMappings() {
        initPrimaryMappings();
        initPaddingMapping();
        initBorderStyleMapping();
    }

    /**
     * As its name means,return the LibHash back to where CALLS
     *@return LibHash
     */
    public static Hashtable getMappingLibHash() {
        // An empty table is the only sign that initialisation has not run, so the table fills once
        // and later calls return it as filled.
        if (mappings.size() == 0) {
            initMappings();
        }
        return mappings;
    }
}

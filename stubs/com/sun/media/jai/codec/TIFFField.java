/*
 * Stand-in for com.sun.media.jai.codec.TIFFField (the JAI image codecs, which no registry
 * serves): one field (tag, type, count, values) of a TIFF directory.
 */
package com.sun.media.jai.codec;

/**
 * A TIFF field; the type codes are those of the TIFF specification.
 */
public class TIFFField {

    /** Two LONGs: numerator and denominator; the values are given as long[count][2]. */
    public static final int TIFF_RATIONAL = 5;

    private final int tag;
    private final int type;
    private final int count;
    private final Object data;

    public TIFFField(int tag, int type, int count, Object data) {
        this.tag = tag;
        this.type = type;
        this.count = count;
        this.data = data;
    }

    /**
     * Package-private here, whereas JAI's TIFFField getters are public.
     */
    int getTag() {
        return tag;
    }

    int getType() {
        return type;
    }

    int getCount() {
        return count;
    }

    Object getData() {
        return data;
    }
}

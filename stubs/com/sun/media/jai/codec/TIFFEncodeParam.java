/*
 * Stand-in for com.sun.media.jai.codec.TIFFEncodeParam (the JAI image codecs, which no registry
 * serves): the compression, extra fields and extra pages of a TIFF encoding.
 */
package com.sun.media.jai.codec;

import java.util.Iterator;

/**
 * Parameters of a TIFF encoding.
 */
public class TIFFEncodeParam {

    private int compression = 1;
    private TIFFField[] extraFields;
    private Iterator extraImages;

    /**
     * Sets the TIFF compression code: 1 for none, 32773 for PackBits, 32946 for Deflate.
     */
    public void setCompression(int compression) {
        this.compression = compression;
    }

    /**
     * Sets fields written into the directory of every page.
     */
    public void setExtraFields(TIFFField[] extraFields) {
        this.extraFields = extraFields;
    }

    /**
     * Sets the images (RenderedImage) written as further pages after the first.
     */
    public void setExtraImages(Iterator extraImages) {
        this.extraImages = extraImages;
    }

    /**
     * Package-private in this stub, whereas JAI makes these getters public.
     */
    int getCompression() {
        return compression;
    }

    TIFFField[] getExtraFields() {
        return extraFields;
    }

    Iterator getExtraImages() {
        return extraImages;
    }
}

/*
 * Stand-in for com.sun.media.jai.codec.ImageCodec (the JAI image codecs, which no registry
 * serves): it gives TIFF encoders that hand the work on to javax.imageio's TIFF writer. Used by
 * jet.report.fax.ExportReportToStream.
 */
package com.sun.media.jai.codec;

import java.io.OutputStream;

/**
 * Creates image encoders by format name.
 */
public abstract class ImageCodec {

    private ImageCodec() {
    }

    /**
     * Returns an encoder of the named format ("TIFF") that writes to the given stream with the
     * given parameters.
     *
     * @throws IllegalArgumentException if the format is not TIFF
     */
    public static ImageEncoder createImageEncoder(String name, OutputStream dst,
                                                  TIFFEncodeParam param) {
        // Only TIFF; JAI also has BMP, PNG and JPEG encoders.
        if (!"TIFF".equalsIgnoreCase(name)) {
            throw new IllegalArgumentException("no encoder for " + name);
        }
        return new TIFFImageEncoder(dst, param == null ? new TIFFEncodeParam() : param);
    }
}

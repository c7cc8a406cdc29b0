/*
 * Stand-in for com.sun.image.codec.jpeg.JPEGCodec (Sun's old JPEG codec, which no registry
 * serves): it hands the encoding on to javax.imageio's JPEG writer. Used by
 * jet.export.util.ImageEncoder and com.mirevo.dataservice.map.MapTools.
 */
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

/**
 * Creates JPEG encoders.
 */
public class JPEGCodec {

    private JPEGCodec() {
    }

    /**
     * Returns an encoder that writes JPEG data to the given stream.
     */
    public static JPEGImageEncoder createJPEGEncoder(OutputStream dest) {
        return new ImageIOJPEGEncoder(dest);
    }
}

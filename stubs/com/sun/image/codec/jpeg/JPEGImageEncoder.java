/*
 * Stand-in for com.sun.image.codec.jpeg.JPEGImageEncoder (Sun's old JPEG codec, which no registry
 * serves). JPEGCodec hands out an implementation on javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * Encodes images as JPEG to the stream it was created for.
 */
public interface JPEGImageEncoder {

    /**
     * Returns the parameters this encoder encodes with; changes made to them apply to the next
     * encode.
     */
    JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage bi);

    /**
     * Writes the image as JPEG.
     */
    void encode(BufferedImage bi) throws IOException;
}

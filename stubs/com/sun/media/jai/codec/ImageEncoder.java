/*
 * Stand-in for com.sun.media.jai.codec.ImageEncoder (the JAI image codecs, which no registry
 * serves). ImageCodec hands out an implementation on javax.imageio.
 */
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;

/**
 * Encodes an image to the stream it was created for.
 */
public interface ImageEncoder {

    /**
     * Writes the image, and any further images its parameters name, to the stream.
     */
    void encode(RenderedImage im) throws IOException;
}

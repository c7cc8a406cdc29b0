/*
 * Stand-in for com.sun.image.codec.jpeg.JPEGEncodeParam (Sun's old JPEG codec, which no registry
 * serves): the quality that the javax.imageio writer is given.
 */
package com.sun.image.codec.jpeg;

/**
 * Parameters of a JPEG encoding.
 */
public class JPEGEncodeParam {

    private float quality = -1f;

    JPEGEncodeParam() {
    }

    /**
     * Sets the compression quality, 0 (smallest) to 1 (best); a value outside that range leaves
     * the writer's default. The javax.imageio writer always writes baseline JPEG, so
     * forceBaseline changes nothing.
     */
    public void setQuality(float quality, boolean forceBaseline) {
        this.quality = quality;
    }

    float getQuality() {
        return quality;
    }
}

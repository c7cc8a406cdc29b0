/*
 * Part of the stand-in for Sun's old JPEG codec: the JPEGImageEncoder that JPEGCodec hands out,
 * writing through javax.imageio's JPEG writer.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

class ImageIOJPEGEncoder implements JPEGImageEncoder {

    private final OutputStream dest;
    private final JPEGEncodeParam param = new JPEGEncodeParam();

    ImageIOJPEGEncoder(OutputStream dest) {
        this.dest = dest;
    }

    /**
     * Ignores the image and returns this encoder's one param object, so changes to it apply to the
     * next encode without any setter; Sun's codec gave fresh defaults built from the image.
     */
    public JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage bi) {
        return param;
    }

    public void encode(BufferedImage bi) throws IOException {
        Iterator writers = ImageIO.getImageWritersByFormatName("jpeg");
        if (!writers.hasNext()) {
            throw new IOException("no JPEG writer");
        }
        ImageWriter writer = (ImageWriter) writers.next();
        ImageOutputStream out = ImageIO.createImageOutputStream(dest);
        try {
            writer.setOutput(out);
            ImageWriteParam iwp = writer.getDefaultWriteParam();
            float quality = param.getQuality();
            if (quality >= 0 && quality <= 1) {
                iwp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                iwp.setCompressionQuality(quality);
            }
            writer.write(null, new IIOImage(bi, null, null), iwp);
        } finally {
            writer.dispose();
            out.close();
        }
    }
}

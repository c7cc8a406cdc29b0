/*
 * Part of the stand-in for the JAI image codecs: the TIFF ImageEncoder that ImageCodec hands out,
 * writing through javax.imageio's TIFF writer, one page per image.
 */
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFTag;
import javax.imageio.stream.ImageOutputStream;

class TIFFImageEncoder implements ImageEncoder {

    private final OutputStream dst;
    private final TIFFEncodeParam param;

    TIFFImageEncoder(OutputStream dst, TIFFEncodeParam param) {
        this.dst = dst;
        this.param = param;
    }

    public void encode(RenderedImage im) throws IOException {
        Iterator writers = ImageIO.getImageWritersByFormatName("tiff");
        if (!writers.hasNext()) {
            throw new IOException("no TIFF writer");
        }
        ImageWriter writer = (ImageWriter) writers.next();
        ImageOutputStream out = ImageIO.createImageOutputStream(dst);
        try {
            writer.setOutput(out);
            ImageWriteParam iwp = writer.getDefaultWriteParam();
            String type = compressionType(param.getCompression());
            if (type != null) {
                iwp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                iwp.setCompressionType(type);
            }
            writer.prepareWriteSequence(null);
            writer.writeToSequence(page(writer, im, iwp), iwp);
            Iterator extra = param.getExtraImages();
            while (extra != null && extra.hasNext()) {
                writer.writeToSequence(page(writer, (RenderedImage) extra.next(), iwp), iwp);
            }
            writer.endWriteSequence();
        } finally {
            writer.dispose();
            out.close();
        }
    }

    /**
     * The javax.imageio compression type of a TIFF compression code; null for none.
     */
    private static String compressionType(int code) throws IOException {
        // Only none, PackBits and Deflate are mapped, and any other code throws; JAI's encoder
        // also wrote codes such as the CCITT fax ones (2, 3, 4) and JPEG (7).
        switch (code) {
        case 1:
            return null;
        case 32773:
            return "PackBits";
        case 32946:
            return "Deflate";
        default:
            throw new IOException("unsupported TIFF compression " + code);
        }
    }

    /**
     * One page: the image with the extra fields added to its directory.
     */
    private IIOImage page(ImageWriter writer, RenderedImage im, ImageWriteParam iwp)
        throws IOException {
        TIFFField[] fields = param.getExtraFields();
        if (fields == null || fields.length == 0) {
            return new IIOImage(im, null, null);
        }
        IIOMetadata meta = writer.getDefaultImageMetadata(
            ImageTypeSpecifier.createFromRenderedImage(im), iwp);
        TIFFDirectory dir = TIFFDirectory.createFromMetadata(meta);
        BaselineTIFFTagSet baseline = BaselineTIFFTagSet.getInstance();
        for (int i = 0; i < fields.length; i++) {
            TIFFField f = fields[i];
            TIFFTag tag = baseline.getTag(f.getTag());
            if (tag == null) {
                tag = new TIFFTag("Tag" + f.getTag(), f.getTag(), 1 << f.getType());
            }
            dir.addTIFFField(new javax.imageio.plugins.tiff.TIFFField(
                tag, f.getType(), f.getCount(), f.getData()));
        }
        return new IIOImage(im, null, dir.getAsMetadata());
    }
}

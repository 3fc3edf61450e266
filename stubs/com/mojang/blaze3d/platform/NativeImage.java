// Stand-in for Blaze3D's NativeImage: a PNG read with ImageIO.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * The game's NativeImage holds its pixels in native memory that must be closed to free them. This
 * stub keeps a heap BufferedImage, which the garbage collector frees.
 */
public class NativeImage {
    private final BufferedImage image;

    private NativeImage(BufferedImage image) { this.image = image; }

    public static NativeImage m_85058_(InputStream in) throws IOException {
        BufferedImage image = ImageIO.read(in);
        // ImageIO.read returns null instead of throwing when no reader recognises the stream, so
        // that case is turned into an IOException here.
        if (image == null) throw new IOException("Not a PNG image");
        return new NativeImage(image);
    }

    public int getWidth() { return image.getWidth(); }

    public int getHeight() { return image.getHeight(); }
}

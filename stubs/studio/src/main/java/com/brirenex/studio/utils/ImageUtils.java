// Stand-in for Studio's ImageUtils: converts an AWT image to SWT image data.
package com.brirenex.studio.utils;

import java.awt.image.BufferedImage;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;

public class ImageUtils {

	/** Copies the pixels of the image into 24-bit direct-colour SWT image data. */
	public static ImageData convertToSWT(BufferedImage image) {
		ImageData data = new ImageData(image.getWidth(), image.getHeight(), 24,
				new PaletteData(0xFF0000, 0x00FF00, 0x0000FF));
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				data.setPixel(x, y, image.getRGB(x, y) & 0xFFFFFF);
			}
		}
		return data;
	}
}

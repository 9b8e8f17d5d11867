/*
 * Copies an already loaded image into a grey buffer of its size; an unloaded image reports width
 * -1, which the buffer constructor rejects.
 */
package de.valmevel.tools.media;

import java.awt.Image;
import java.awt.image.BufferedImage;

public class ImageTools {

	/**
	 * @return a grey copy of the image.
	 */
	public static Image convertToGray(Image image) {
		BufferedImage gray = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_BYTE_GRAY);
		gray.getGraphics().drawImage(image, 0, 0, null);
		return gray;
	}
}

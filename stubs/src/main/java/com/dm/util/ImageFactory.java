/*
 * Stand-in for the vendor's image library, which cannot be had: the product's art is missing, so
 * every name gets a blank (transparent) placeholder icon.
 */
package com.dm.util;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public class ImageFactory {

	public static ImageIcon getIcon(String fileName) {
		ImageIcon icon = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
		icon.setDescription(fileName);
		return icon;
	}
}

/*
 * Loads the window icon from a class-path resource and caches it, trying the exact name, then the
 * name in upper case, then the name with its first letter capitalised.
 */
package com.ralmeria.dl.client.email;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

public class IconLoader {
	private static Image icon;
	public static final Image getIcon() {
		// A failed load leaves the cache null, so each later call tries again.
		if (icon == null) icon = loadImage(IconLoader.class, "", "faricon.gif");
		return icon;
	}
	public static final Image loadImage(Class resClass, String dir, String imageName) {
		URL imgURL = resClass.getResource(dir + imageName);
		if (imgURL == null) imgURL = resClass.getResource(dir + imageName.toUpperCase());
		if (imgURL == null) {
			// For example "faricon.gif" becomes "Faricon.gif"; imageName must not be empty, or
			// substring throws.
			String initCapsImagename = imageName.substring(0, 1).toUpperCase() + imageName.substring(1);
			imgURL = resClass.getResource(dir + initCapsImagename);
		}				

		Image image = null;
		if (imgURL == null) {
			System.out.println("Failed to load up the required image!!!! " + imageName + " in dir " + dir);
		} else {
			image = Toolkit.getDefaultToolkit().getImage(imgURL);
		}
		return image;
	}
}

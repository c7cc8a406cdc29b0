package jet.export.util;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Loads the images that the viewers show from the class path folder resource/images.
 */
public class ResourceTool
{
	private static final String IMAGE_HOME = "/resource/images/";

	/**
	 * Gets the icon of the given name, held as resource/images/name.png; an icon with no image
	 * when none is there.
	 */
	public static ImageIcon getIcon(String name)
	{
		// The leading slash makes the path absolute on the class path, not relative to this
		// class's package.
		URL url = ResourceTool.class.getResource(IMAGE_HOME + name + ".png");
		// Callers always get an icon, never null, so a missing image shows nothing instead of
		// failing.
		return url == null ? new ImageIcon() : new ImageIcon(url);
	}
}

// Stand-in for the WindowBuilder ResourceManager: plug-in images, read here from the class path.
package org.eclipse.wb.swt;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class ResourceManager {

	private static final Map<String, Image> IMAGES = new HashMap<>();

	/** The image at the path inside the plug-in (all plug-ins share the class path here); null if there is none. */
	public static Image getPluginImage(String plugin, String path) {
		Image image = IMAGES.get(path);
		if (image == null || image.isDisposed()) {
			try (InputStream in = ResourceManager.class.getClassLoader().getResourceAsStream(path)) {
				if (in == null) {
					return null;
				}
				image = new Image(Display.getCurrent(), in);
			} catch (IOException e) {
				return null;
			}
			IMAGES.put(path, image);
		}
		return image;
	}
}

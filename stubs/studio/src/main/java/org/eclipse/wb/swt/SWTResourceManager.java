// Stand-in for the WindowBuilder SWTResourceManager: system colours and bold fonts.
package org.eclipse.wb.swt;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

public class SWTResourceManager {

	private static final Map<Font, Font> BOLD_FONTS = new HashMap<>();

	public static Color getColor(int systemColorID) {
		return Display.getCurrent().getSystemColor(systemColorID);
	}

	/** A bold copy of the font, made once per font. */
	public static Font getBoldFont(Font baseFont) {
		Font font = BOLD_FONTS.get(baseFont);
		if (font == null || font.isDisposed()) {
			FontData data = baseFont.getFontData()[0];
			font = new Font(Display.getCurrent(), data.getName(), data.getHeight(), data.getStyle() | SWT.BOLD);
			BOLD_FONTS.put(baseFont, font);
		}
		return font;
	}
}

/*
 * Font size is 5 per 320 pixels of the longer screen side, at least 13: a side of 1920 gives 30,
 * and 480 gives 7, which is raised to 13.
 */
package phoenix.microcourse.helpers;

public class DensityUtil {
	public static int adjustFontSize(int width, int height) {
		int fontSize = (int) (5.0F * (width <= height ? height : width) / 320.0F);
		if (fontSize < 13) {
			fontSize = 13;
		}
		return fontSize;
	}
}

/*
 * Holds the screen size in global static fields, which stay zero until some code assigns them.
 */
package phoenix.microcourse.helpers;

/*
 * 保存屏幕的尺寸
 */
public class ScreenHelper {

	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static double screenInches = 0D;
}

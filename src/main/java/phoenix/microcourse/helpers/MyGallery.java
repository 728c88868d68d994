/*
 * Gallery with no behaviour of its own: both constructors pass straight to Gallery, and the
 * AttributeSet one serves layout inflation.
 */
package phoenix.microcourse.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 主页 精品推荐 栏的 Gallery，由 activity_main 加载
 */
public class MyGallery extends Gallery {

	public MyGallery(Context context) {
		super(context);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

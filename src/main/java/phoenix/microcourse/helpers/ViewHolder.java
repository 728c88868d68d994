package phoenix.microcourse.helpers;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds four name and image pairs, numbered 0 to 3, with the image URL each slot is bound to, so
 * that an image arriving for a slot's earlier binding is not shown.
 */
public class ViewHolder {
	public TextView name0;
	public ImageView img0;
	public TextView name1;
	public ImageView img1;
	public TextView name2;
	public ImageView img2;
	public TextView name3;
	public ImageView img3;
	public String url0;
	public String url1;
	public String url2;
	public String url3;
}

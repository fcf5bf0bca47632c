/*
 * An ImageView built from a question node: it loads an image file from the lesson folder saved in
 * preferences, sized from the node's width and height.
 */
package core;

import android.content.Context;
import android.widget.ImageView;

/** The picture of a question: the image file named by the node's url, from the lesson folder. */
public class PictureView extends ImageView {
    public PictureView(Context context, ContentNode node) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        String url = AttributeReader.getChildText(node, TagName.TAG_URL.toString());
        String lessonPath = PreferenceStore.getString(context, "current_lesson_path", null);
        // Nothing loads when the url is empty, is a web URL, or no lesson folder is saved; the
        // view then stays empty.
        if (!StringUtils.isEmpty(url) && lessonPath != null && !StringUtils.isUrl(url)) {
            ScreenAdapter sa = ScreenAdapter.getInstance(context);
            // lessonPath and url are joined with no separator added. Sizes go through scaleSize;
            // for example, 200 units on a 2048x1536 screen become 400 px.
            setImageBitmap(BitmapLoader.load(lessonPath + url,
                    sa.scaleSize(AttributeReader.getInt(node, AttributeName.ELEMENT_ATTRIBUTE_WIDTH.toString(), 0)),
                    sa.scaleSize(AttributeReader.getInt(node, AttributeName.ELEMENT_ATTRIBUTE_HEIGHT.toString(), 0))));
        }
    }
}

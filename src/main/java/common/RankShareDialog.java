/*
 * A title-less dialog that shows one of the rank layouts chosen by the caller. The setters fill in
 * its date and picture and attach the share and close handlers. Any layout passed in must contain
 * every view id the setters look up.
 */
package common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavivik.hjclass.R;

/** The "you are among the class's first three" dialog (dialog_rank_1st/2nd/3rd): the date, the picture to share, share and close. */
public class RankShareDialog extends Dialog {

    public RankShareDialog(Context context, int layoutId) {
        super(context);
        // The no-title feature has to be requested before setContentView, because Android rejects
        // feature requests once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);
    }

    /**
     * The content view is set in the constructor, so this and the other setters can find their
     * views as soon as the dialog exists.
     */
    public void setDate(String date) {
        ((TextView) findViewById(R.id.rank_dialog_date)).setText(date);
    }

    public void setShareImageUrl(String url) {
        // An invalid URL leaves the image view as the layout drew it, and nothing is loaded.
        if (ImageUrlUtils.isValidUrl(url)) {
            ImageLoader.getInstance().displayImage(url, (ImageView) findViewById(R.id.rank_dialog_image));
        }
    }

    public void setCloseListener(View.OnClickListener listener) {
        findViewById(R.id.rank_dialog_close).setOnClickListener(listener);
    }

    public void setShareListener(View.OnClickListener listener) {
        findViewById(R.id.rank_dialog_share).setOnClickListener(listener);
    }
}

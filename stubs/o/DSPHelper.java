/* Stand-in for the DSP ad SDK (ad serving), which can't be had: request address, ad label and click handling. */
package o;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavivik.dsp.api.entity.DSPEntity;

public class DSPHelper {
    public static String buildRequestUrl(Context context, String dspId, String sign, String device) {
        return "dsp:" + dspId;
    }

    /** The ad label is not drawn. */
    public static void showAngleLabel(Context context, int position, int type, int backgroundRes, int color, ViewGroup adView) {
    }

    /** Opens the ad's target address in the system browser. */
    public static void handleImageClick(Context context, DSPEntity entity, BaseOptions options, ImageView view) {
        String url = entity.getData().getAd().getTargetUrl();
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}

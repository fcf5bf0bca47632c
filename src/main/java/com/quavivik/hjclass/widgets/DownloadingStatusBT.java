/*
 * Compound view that inflates its own layout and turns an integer download state into a background
 * and a prompt text. Negative values are state codes, 0 leaves everything as it is, and any other
 * value is shown as a percentage.
 */
package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.hjclass.R;

public class DownloadingStatusBT extends RelativeLayout {

    Context context = null;

    /**
     * Only the XML constructor exists, so this view is meant to be created from a layout; the
     * context is kept for the inflater and for string lookups.
     */
    public DownloadingStatusBT(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflateLayout();
    }

    private void inflateLayout() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.widget_downloading_bt, this);

    }

    public void setProgress(int progress) {
        TextView prompt = (TextView) findViewById(R.id.prompt_tv);
        // -5, -9 and -2 change only the text and keep the previous background. The other listed
        // negative codes also set a background. Any unlisted value, for example 42, shows "42%".
        switch (progress) {
            case -1:
                setBackgroundResource(R.drawable.schedule_ico_local);
                prompt.setText("");
                break;
            case -4:
                setBackgroundResource(R.color.transparent);
                prompt.setText("");
                break;
            case -5:
                prompt.setText(R.string.prompt_download_paused);
                break;
            case -6:
                setBackgroundResource(R.drawable.schedule_ico_weifabu);
                prompt.setText("");
                break;
            case -9:
                prompt.setText(context.getString(R.string.prompt_download_wait));
                break;
            case -7:
                setBackgroundResource(R.color.transparent);
                prompt.setText("");
                break;
            case -8:
                setBackgroundResource(R.color.transparent);
                prompt.setText("");
                break;
            case -2:
                prompt.setText(context.getString(R.string.prompt_downloading));
                break;
            case 0:
                break;
            default:
                prompt.setText(progress + "%");
                break;
        }
    }

}

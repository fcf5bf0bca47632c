/*
 * Fills a dialog from the tree info of a submitted spoken task: the level text, a learned/needed
 * count with a matching progress bar, an optional icon, and an OK button that closes the dialog.
 */
package o;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.model.SpokenTaskSubmitResponseModel;
import com.quavivik.hjclass.widgets.HjBaseDialog;

/** After a spoken task is submitted: the study tree's level and how many tasks it still needs to grow. */
public class SpokenTreeDialog extends HjBaseDialog {

    /**
     * info must not be null, because its fields are read straight away.
     */
    public SpokenTreeDialog(Context context, SpokenTaskSubmitResponseModel.SpokenTreeInfo info) {
        super(context);
        setContentView(R.layout.dialog_spoken_tree);
        ((TextView) findViewById(R.id.tv_level_spoken_tree)).setText(context.getString(R.string.spoken_tree_level, info.treeLevel));
        ((TextView) findViewById(R.id.tv_count_spoken_tree)).setText(
                context.getString(R.string.spoken_tree_count, info.treeLearnedTaskCount, info.treeLevelupTaskCount));
        ProgressBar progress = (ProgressBar) findViewById(R.id.pb_spoken_tree);
        // The maximum is kept at least 1. A level-up count of 0 gives max 1 and progress 0, where
        // it would otherwise be max 0.
        progress.setMax(Math.max(1, info.treeLevelupTaskCount));
        progress.setProgress(info.treeLearnedTaskCount);
        // The icon is loaded only for a non-empty URL; otherwise the layout's own image view
        // content stays.
        if (!TextUtils.isEmpty(info.treeIcon)) {
            ImageLoader.with(context).load(info.treeIcon, (ImageView) findViewById(R.id.iv_icon_spoken_tree));
        }
        findViewById(R.id.btn_ok_spoken_tree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}

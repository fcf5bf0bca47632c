package ocs;

import android.content.Context;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.ui.QuestionAlertDialog;

/** Tells the learner that the rest of the lesson opens once the class is bought. */
public final class PurchaseHelper {
    private PurchaseHelper() {
    }

    public static void showPurchaseDialog(Context context) {
        final QuestionAlertDialog dialog = new QuestionAlertDialog(context);
        dialog.setMessage(context.getString(R.string.ocs_purchase_tip));
        dialog.setPositiveButton(context.getString(R.string.ocs_purchase_ok), v -> dialog.dismiss());
        dialog.show();
    }
}

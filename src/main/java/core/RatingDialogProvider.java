package core;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.quavivik.ralnotor.model.business.RatingVo;

/** Makes and shows the rating dialog of a live content (registered with o.ServiceLocator by the rating module). */
public interface RatingDialogProvider {
    /** Shows the dialog for the content, with the tags of the model; returns it so that it can be closed. */
    DialogFragment createRatingDialog(FragmentActivity activity, int type, String contentId, RatingVo model, int source);
}

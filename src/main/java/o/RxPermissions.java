/*
 * Checks each requested permission, emits the granted ones at once, and sends the rest to a single
 * system dialog. A headless fragment added to the activity receives the answers and pushes them
 * into a subject, which concat plays after the granted results.
 */
package o;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Asks for runtime permissions and emits one PermissionResult per permission, in order: granted
 * ones at once, the others when the user has answered the system dialog (through a headless
 * fragment that receives the answer).
 */
public class RxPermissions {
    private static final String TAG = "o.RxPermissions";
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /**
     * Output order is not input order: all granted permissions come first, then the asked ones in
     * the order the dialog returns them. If all are granted, the stream completes without any
     * dialog.
     */
    public Observable<PermissionResult> requestEach(String[] permissions) {
        List<Observable<PermissionResult>> results = new ArrayList<>();
        List<String> ask = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED) {
                results.add(Observable.just(new PermissionResult(p, true, false)));
            } else {
                ask.add(p);
            }
        }
        if (!ask.isEmpty()) {
            // Looking the fragment up by tag lets repeated calls reuse one fragment; commitNow
            // attaches it synchronously, so it is attached before requestPermissions is called on
            // it.
            PermissionFragment fragment = (PermissionFragment) activity.getFragmentManager().findFragmentByTag(TAG);
            if (fragment == null) {
                fragment = new PermissionFragment();
                activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
            }
            PublishSubject<PermissionResult> subject = PublishSubject.create();
            // The fragment holds one subject at a time, the one from the latest call.
            fragment.subject = subject;
            results.add(subject);
            fragment.requestPermissions(ask.toArray(new String[0]), 42);
        }
        return Observable.concat(results);
    }

    public static class PermissionFragment extends Fragment {
        PublishSubject<PermissionResult> subject;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (subject == null) {
                return;
            }
            // The third flag is true only for a denial for which the system would still show a
            // rationale, not for "don't ask again"; the request code is not checked.
            for (int i = 0; i < permissions.length; i++) {
                boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                subject.onNext(new PermissionResult(permissions[i], granted,
                        !granted && shouldShowRequestPermissionRationale(permissions[i])));
            }
            // Completing the subject ends the concatenated stream.
            subject.onComplete();
        }
    }
}

package o;

import android.app.Activity;

import java.util.ArrayList;

/** Shows pictures full screen, starting at one of them (a service registered in ServiceLocator). */
public interface PhotoViewService {
    void openPhotoView(Activity activity, String url, ArrayList<String> urls);
}

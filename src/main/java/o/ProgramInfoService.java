package o;

import android.app.Activity;

/** Shows a live programme's details (course info) by its content id. */
public interface ProgramInfoService {
    void showProgramInfo(Activity activity, String contentId);
}

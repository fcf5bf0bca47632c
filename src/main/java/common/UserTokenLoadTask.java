package common;

import android.os.AsyncTask;

import com.quavivik.account.AccountManager;
import com.quavivik.hjclass.MainApplication;

/** Reads the stored signed-in user (and so the token) from preferences off the main thread. */
public class UserTokenLoadTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... params) {
        AccountManager.getInstance().init(MainApplication.getContext());
        return null;
    }
}

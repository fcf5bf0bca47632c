package o;

import android.app.Application;
import android.content.Context;

import common.EnvironmentProvider;

/** The base of an SDK module's runtime: the module is loaded into the host application and reads its context. */
public abstract class BaseRunTime {

    public Context getContext() {
        return EnvironmentProvider.getInstance().getContext();
    }

    protected abstract void onLoad(Application host);

    protected abstract void onUnload();
}

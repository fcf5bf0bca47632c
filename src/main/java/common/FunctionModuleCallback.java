package common;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.hjclass.model.ClassExtendModel;
import com.quavivik.hjclass.widgets.FunctionModuleLayout;

import o.UrlOpener;

/** A class's function entry tapped: its link opens (a web page or the app's own scheme). */
public class FunctionModuleCallback implements FunctionModuleLayout.Callback {
    private final String classId;

    public FunctionModuleCallback(String classId) {
        this.classId = classId;
    }

    /** As above; a module's link carries what it needs, so the class's reserve type is not used. */
    public FunctionModuleCallback(String classId, int reserveType) {
        this(classId);
    }

    @Override
    public void onModuleClick(Context context, ClassExtendModel.ClassExtendDataItem item) {
        if (item == null || TextUtils.isEmpty(item.link)) {
            return;
        }
        UrlOpener.open(context, item.link);
    }
}

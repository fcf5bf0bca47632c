package o;

import com.quavivik.hjclass.model.ClassExtendModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The task home's function modules shown before the server answers: the last non-empty list the
 * server sent (CheckInApi.getModules keeps it); none before the first answer.
 */
public final class FunctionModuleProvider {

    private static final String KEY = "task_home_function_modules";

    private FunctionModuleProvider() {
    }

    static void keep(List<ClassExtendModel.ClassExtendDataItem> modules) {
        if (modules != null && !modules.isEmpty()) {
            CacheStore.putObject(KEY, new ArrayList<>(modules));
        }
    }

    @SuppressWarnings("unchecked")
    public static List<ClassExtendModel.ClassExtendDataItem> getDefaultModules() {
        Object kept = CacheStore.getObject(KEY);
        return kept instanceof List ? (List<ClassExtendModel.ClassExtendDataItem>) kept
                : new ArrayList<ClassExtendModel.ClassExtendDataItem>();
    }
}

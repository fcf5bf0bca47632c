package o;

import android.app.Activity;

import com.quavivik.ralnotor.bridge.service.wx.model.WXBindConfigModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/** The user's WeChat binding (registered with ServiceLocator by the WeChat module). */
public interface WechatService {
    /** Asks whether the user is bound; onResult gets (cancelable, bound). */
    void checkBind(Activity activity, Function2<Boolean, Boolean, Unit> onResult, Function0<Unit> onError);

    /** As checkBind, from the cached bind state. */
    void checkCacheBind(Activity activity, Function2<Boolean, Boolean, Unit> onResult, Function0<Unit> onError);

    /** Fetches how a scene asks to subscribe (official account or mini program). */
    void fetchConfig(Activity activity, int sceneId, Function1<WXBindConfigModel, Unit> onConfig, Function0<Unit> onError);
}

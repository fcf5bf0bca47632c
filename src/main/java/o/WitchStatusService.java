package o;

import android.app.Activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/** Asks whether a group's scene has the WeChat customer-service entrance (the model is a bridge.service.wx.model.WXCustomStatusModel). */
public interface WitchStatusService {
    void requestWitchStatus(Activity activity, long groupId, int sceneType, Function1<Object, Unit> onSuccess, Function0<Unit> onFailure);
}

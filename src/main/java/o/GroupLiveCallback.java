package o;

import com.quavivik.ralnotor.model.business.MessageVo;

/** A chat row's action for its host: 3 the sender's head tapped, 6 a voice tapped. */
public interface GroupLiveCallback {
    void onAction(MessageVo messageVo, int action);
}

package o;

import com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo;
import com.quavivik.ralnotor.module.tgroup.ui.WareFragment;

/** A live window's media opened or closed (of the given kind, for the given user). */
public interface LiveStateCallback {
    void mediaOpen(WareFragment.Type type, TGroupMediaUserVo user);

    void mediaClose(WareFragment.Type type, TGroupMediaUserVo user);
}

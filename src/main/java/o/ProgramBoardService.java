package o;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Adds a programme to a group's board or takes it off; the callback is told whether it worked (a service in ServiceLocator). */
public interface ProgramBoardService {
    void addToBoard(Context context, int type, int groupId, String videoId, String videoName, Function1<Boolean, Unit> callback);

    void removeFromBoard(Context context, int type, int groupId, String videoId, String videoName, Function1<Boolean, Unit> callback);
}

/* Stand-in for the DSP ad SDK's journal (ad analytics), which can't be had: reports are logged only. */
package o;

import android.content.Context;
import android.util.Log;

import com.quavivik.dsp.journal.models.DSPJournalInfo;

public class JournalManager {
    private static final JournalManager INSTANCE = new JournalManager();

    public static JournalManager getInstance() {
        return INSTANCE;
    }

    public void reportShow(Context context, DSPJournalInfo info) {
        Log.d("DSP", "show " + info.fields);
    }

    public void reportClick(Context context, DSPJournalInfo info) {
        Log.d("DSP", "click " + info.fields);
    }

    public void reportClose(Context context, DSPJournalInfo info) {
        Log.d("DSP", "close " + info.fields);
    }
}

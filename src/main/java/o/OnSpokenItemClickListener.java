package o;

import com.quavivik.hjclass.model.SpokenTaskResponseModel;

/** Taps on the spoken class home's cards: a stage test to book, and a recommended task to ignore or book. */
public interface OnSpokenItemClickListener {
    void onStageTestClick(SpokenTaskResponseModel.SpokenStageTest stageTest);

    void onIgnoreClick(SpokenTaskResponseModel.SpokenTask task);

    void onReserveClick(SpokenTaskResponseModel.SpokenTask task);
}

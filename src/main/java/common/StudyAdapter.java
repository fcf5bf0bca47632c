package common;

import android.content.Context;

import com.quavivik.hjclass.model.StudyInfoBaseBean;

import java.util.List;

import o.StudyCardAdapter;

/** The old study tab's card list: the study home's cards, read and set as its data. */
public class StudyAdapter extends StudyCardAdapter {

    public StudyAdapter(Context context, List<StudyInfoBaseBean> items) {
        super(context, items);
    }

    public List<StudyInfoBaseBean> getData() {
        return getItems();
    }

    public void setData(List<StudyInfoBaseBean> items) {
        updateItems(items);
    }
}

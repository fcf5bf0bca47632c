package com.quavivik.hjclass.activity.download;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.quavivik.hjclass.model.DownloadDataModel;
import com.quavivik.ocs.download.OCSDownloadInfo;

import java.util.ArrayList;
import java.util.List;

import o.LessonDownloadManager;

/**
 * The rows of the download manager: one DownloadingManagerItemView per lesson still downloading.
 * Download events update a row; a finished or removed lesson leaves the list.
 */
public class DownLoadingmanagerAdapter extends RecyclerView.Adapter<DownLoadingmanagerAdapter.Holder> {

    public interface OnAdapterListener {
        /** The last row left the list. */
        void onEmpty();

        /** Whether every row is paused now. */
        void onAllPause(boolean isallPause);
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(DownloadingManagerItemView view) {
            super(view);
        }
    }

    private final Context context;
    private final List<DownloadDataModel.LessonDownLoadFile> files = new ArrayList<>();
    private OnAdapterListener listener;

    public DownLoadingmanagerAdapter(Context context) {
        this.context = context;
    }

    public void setOnAdapterListener(OnAdapterListener listener) {
        this.listener = listener;
    }

    public void setData(List<DownloadDataModel> data) {
        files.clear();
        for (DownloadDataModel model : data) {
            files.addAll(model.lessonFiles);
        }
        notifyDataSetChanged();
    }

    /** Whether no row is left to pause: each is paused or failed, and 全部开始 starts them again. */
    public boolean isAllPaused() {
        for (DownloadDataModel.LessonDownLoadFile file : files) {
            if (file.downloadStates != LessonDownloadManager.STATUS_PAUSED
                    && file.downloadStates != LessonDownloadManager.STATUS_FAILED) {
                return false;
            }
        }
        return true;
    }

    /** A download event of one lesson (the key is its lesson id, the info carries its class). */
    public void updateDownloadInfo(String lessonId, OCSDownloadInfo info) {
        for (int i = 0; i < files.size(); i++) {
            DownloadDataModel.LessonDownLoadFile file = files.get(i);
            if (file.lessonId.equals(lessonId) && String.valueOf(info.getClassId()).equals(file.classId)) {
                if (info.getStatus() == LessonDownloadManager.STATUS_DONE) {
                    files.remove(i);
                    notifyItemRemoved(i);
                } else {
                    file.downloadStates = info.getStatus();
                    file.downLoadSize = info.getDownloadedSize();
                    if (info.getTotalSize() > 0) {
                        file.fileSize = info.getTotalSize();
                    }
                    notifyItemChanged(i);
                }
                break;
            }
        }
        if (listener != null) {
            if (files.isEmpty()) {
                listener.onEmpty();
            } else {
                listener.onAllPause(isAllPaused());
            }
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        DownloadingManagerItemView view = new DownloadingManagerItemView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ((DownloadingManagerItemView) holder.itemView).setDownloadData(files.get(position));
    }

    @Override
    public int getItemCount() {
        return files.size();
    }
}

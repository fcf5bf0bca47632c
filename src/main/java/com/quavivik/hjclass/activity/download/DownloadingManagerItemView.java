/*
 * A list row showing one downloading lesson: its name, class name, a size or status text and a
 * progress widget. Both constructors inflate the row layout into this LinearLayout and bind its
 * views, so the row is ready before setDownloadData is called. setDownloadData fills the texts and
 * passes the state and a computed progress to the widget, while setDownloadSize chooses the status
 * text and its colour from downloadStates.
 */
package com.quavivik.hjclass.activity.download;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.model.DownloadDataModel;
import com.quavivik.hjclass.widgets.LessonListActionWidght;

import o.ClassHomepageUtils;
import common.SizeFormatter;

/**
 * <code><p><b>DownloadingManagerItemView.java</b></p>
 * <p/>
 * <p>
 * 下载管理下载中选项条目ui
 * </p>
 */
public class DownloadingManagerItemView extends LinearLayout {

    /**
     * Kept from the constructor only to build the inflater.
     */
    private Context context;
    private LayoutInflater inflater;
    @Bind(R.id.tv_lesson_name)
    TextView tv_lesson_name;
    @Bind(R.id.tv_lesson_des)
    TextView tv_lesson_des;
    @Bind(R.id.tv_download_size)
    TextView tv_download_size;
    @Bind(R.id.widget_download_class)
    LessonListActionWidght widget_download_class;
    @Bind(R.id.rl_downloading_manager_item)
    RelativeLayout rl_downloading_manager_item;


    public DownloadingManagerItemView(Context context) {
        super(context);
        initView(context);
    }


    public DownloadingManagerItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        // Inflating with this as root attaches the layout's views as children, and
        // ButterKnife.bind(this, this) then searches those children.
        inflater.inflate(R.layout.view_downloading_manager_item, this);
        ButterKnife.bind(this, this);
    }

    public void setDownloadData(DownloadDataModel.LessonDownLoadFile file) {

        // A null file returns early, so the row keeps whatever it showed before.
        if (null == file) {
            return;
        }
        String classId = file.classId;
        String lessonId = file.lessonId;
        tv_lesson_name.setText(file.lessonName);
        tv_lesson_des.setText(file.className);
        setDownloadSize(file);
        // Progress is computed from the downloaded and total sizes; the state is passed along so
        // the widget can reflect it.
        widget_download_class.setProgress(file.downloadStates, ClassHomepageUtils.calcProgress(file.downLoadSize, file.fileSize), false, null);

    }

    private void setDownloadSize(DownloadDataModel.LessonDownLoadFile file) {

        // States -7, -6, 197 and 305 break at once, leaving the size text and colour unchanged; 0,
        // 190, 191, 193 and any unlisted state show downloaded/total in grey, and 192 shows it in
        // green.
        switch (file.downloadStates) {
            case -7:
            case -6:
            case 197:
            case 305:
                break;
            case 0:
                // content is declared in this case and reused by later cases, since every case
                // shares the one switch scope.
                java.lang.String content = SizeFormatter.format(file.downLoadSize)
                        + "/" + SizeFormatter.format(file.fileSize);
                tv_download_size.setText(content);
                tv_download_size.setTextColor(getResources().getColor(R.color.color_ffbababa));
                break;

            case 192:
                //下载中
                content = SizeFormatter.format(file.downLoadSize)
                        + "/" + SizeFormatter.format(file.fileSize);
                tv_download_size.setText(content);
                tv_download_size.setTextColor(getResources().getColor(R.color.text_color_ff49b849));
                break;
            case 190:
            case 191:
            case 193:
                content = SizeFormatter.format(file.downLoadSize)
                        + "/" + SizeFormatter.format(file.fileSize);
                tv_download_size.setText(content);
                tv_download_size.setTextColor(getResources().getColor(R.color.color_ffbababa));
                break;
            // Codes 300 to 302, 304 and 307 show fixed status labels in green instead of sizes.
            case 300:
                tv_download_size.setText("等待解压");
                tv_download_size.setTextColor(getResources().getColor(R.color.text_color_ff49b849));
                break;
            case 301:
                tv_download_size.setText("解压中");
                tv_download_size.setTextColor(getResources().getColor(R.color.text_color_ff49b849));
                break;
            case 302:
                tv_download_size.setText("解压成功");
                tv_download_size.setTextColor(getResources().getColor(R.color.text_color_ff49b849));
                break;
            // Codes 303, 196 and 306 show fixed labels in the training_list_score_unqualified
            // colour.
            case 303:
                tv_download_size.setText("解压失败");
                tv_download_size.setTextColor(getResources().getColor(R.color.training_list_score_unqualified));
                break;

            case 196:
                tv_download_size.setText("下载出错");
                tv_download_size.setTextColor(getResources().getColor(R.color.training_list_score_unqualified));
                break;
            case 307:
                tv_download_size.setText("等待解码");
                tv_download_size.setTextColor(getResources().getColor(R.color.text_color_ff49b849));
                break;
            case 304:
                tv_download_size.setText("解码中");
                tv_download_size.setTextColor(getResources().getColor(R.color.text_color_ff49b849));
                break;
            case 306:
                tv_download_size.setText("解码失败");
                tv_download_size.setTextColor(getResources().getColor(R.color.training_list_score_unqualified));
                break;
            // Any state not listed falls back to the grey downloaded/total text.
            default:
                content = SizeFormatter.format(file.downLoadSize)
                        + "/" + SizeFormatter.format(file.fileSize);
                tv_download_size.setText(content);
                tv_download_size.setTextColor(getResources().getColor(R.color.color_ffbababa));
                break;
        }

    }


}

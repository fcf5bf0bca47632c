/*
 * Shows a PDF named by a URL and title passed in the Intent, reading a locally cached file when
 * one exists and downloading it otherwise. onCreate reads the extras, binds the views, then
 * showView chooses between an empty-URL state, rendering the cached file, or loadPdfData. The
 * download runs on the IO scheduler, and its result, success or error, comes back on the main
 * thread to updatePdf. updatePdf decides again by whether the file now exists at the local path.
 * showPdf hands the file to PDFView with listeners that log loading, update the page counter and
 * show errors as toasts.
 */
package com.quavivik.hjclass.taskmodule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.framework.BaseTopBarActivity;
import com.quavivik.hjclass.utils.HJToast;
import com.quavivik.hjclass.widgets.TopBarWidget;
import com.quavivik.widget.CommonLoadingWidget;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.io.File;

import common.AppLogger;
import o.ClassHomepageUtils;
import o.ObserverAdapter;
import common.OnPdfErrorListener;
import common.OnPdfLoadCompleteListener;
import common.OnPdfPageChangeListener;
import common.PdfDownloader;
import common.PdfFileUtils;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

public class PdfActivity extends BaseTopBarActivity {
    private static final String TAG = "PdfActivity";
    private TopBarWidget topBarView;
    private PDFView pdfView;
    private CommonLoadingWidget loadingView;

    /**
     * 加载第几页/共几页
     */
    private TextView pdfPageNum;

    /**
     * The URL from the Intent; PdfFileUtils.getLocalPath maps it to the cache file, so every
     * existence check and the download target are derived from it.
     */
    private String url;
    private String title;

    /**
     * 加载pdf资料关键点
     */
    public static void start(Context context, String fileUrl, String fileTitle) {
        // A null context or an empty URL returns silently without starting anything; the title is
        // not checked.
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(fileUrl)) {
            return;
        }
        Intent intent = new Intent(context, PdfActivity.class);
        // These extra keys must match the ones read in initData.
        intent.putExtra("pdf_download_url", fileUrl);
        intent.putExtra("pdf_title", fileTitle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        // initData must come first because initView sets the title it reads, and initView must
        // precede showView because showView uses loadingView.
        initData();
        initView();
        showView();
    }

    /**
     * 数据初始化
     */
    private void initData() {
        url = getIntent().getStringExtra("pdf_download_url");
        title = getIntent().getStringExtra("pdf_title");
    }

    /**
     * 界面初始化
     */
    private void initView() {
        topBarView = (TopBarWidget) findViewById(R.id.topBarView);
        topBarView.setTopBarBtnClickListener(this);
        topBarView.initTopBarStyle();
        topBarView.setTitle(title);

        // This id comes from com.quavivik.R, not the app's own R.
        loadingView = (CommonLoadingWidget) findViewById(com.quavivik.R.id.loadingView);
        loadingView.setReLoadListener(new CommonLoadingWidget.ReLoadListener() {
            @Override
            public void reLoad() {
                // Retry re-runs the network check and download, not the cache lookup done in
                // showView.
                loadPdfData();
            }
        });

        pdfView = (PDFView) findViewById(R.id.pdfView);
        pdfPageNum = (TextView) findViewById(R.id.pdfPageNum);
    }

    private void showView() {
        if (TextUtils.isEmpty(url)) {
            // With no URL the widget is set to state 3 and nothing is loaded.
            loadingView.updateLoadingWidget(3);
        } else {
            String filePath = PdfFileUtils.getLocalPath(url);
            if (PdfFileUtils.isExists(filePath)) {
                showPdf(filePath);
            } else {
                loadPdfData();
            }
        }
    }

    private void loadPdfData() {
        if (!ClassHomepageUtils.isNetworkConnected()) {
            // Without a connection the widget takes state 2, the same state updatePdf uses when no
            // file is found.
            loadingView.updateLoadingWidget(2);
        } else {
            loadingView.updateLoadingWidget(1);
            Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                    // Blocking download on the IO thread; an exception thrown here goes to onError
                    // instead of onNext.
                    PdfDownloader.download(url, PdfFileUtils.getLocalPath(url));
                    emitter.onNext(true);
                    emitter.onComplete();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ObserverAdapter<Boolean>() {
                        @Override
                        public void onNext(Boolean loaded) {
                            updatePdf();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed download still goes through updatePdf, so a file present at
                            // the local path is shown anyway; otherwise the widget shows state 2.
                            updatePdf();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }

    }

    private void updatePdf() {
        String filePath = PdfFileUtils.getLocalPath(url);
        if (PdfFileUtils.isExists(filePath)) {
            loadingView.updateLoadingWidget(0);
            showPdf(filePath);
        } else {
            loadingView.updateLoadingWidget(2);
        }
    }

    private void showPdf(String filePath) {
        // Setting state 0 here covers the cached path from showView, which reaches showPdf without
        // passing through updatePdf.
        loadingView.updateLoadingWidget(0);
        pdfView.enableAnnotationRendering(true);
        // Opens the first page, scrolls vertically, uses no password and no scroll handle, and
        // disables double-tap.
        pdfView.fromFile(new File(filePath))
                .enableSwipe(true)
                .enableDoubletap(false)
                .enableAntialiasing(true)
                .defaultPage(0)
                .swipeHorizontal(false)
                .password(null)
                .scrollHandle(null)
                .onLoad(onLoadCompleteListener)
                .onError(errorListener)
                .onPageChange(pageChangeListener)
                .load();
    }

    private OnPdfLoadCompleteListener onLoadCompleteListener = new OnPdfLoadCompleteListener() {
        @Override
        public void loadComplete(int nbPages) {
            AppLogger.log(TAG, "PDF load complete: " + nbPages);
        }
    };

    private OnPdfPageChangeListener pageChangeListener = new OnPdfPageChangeListener() {
        @Override
        public void onPageChanged(int page, int pageCount) {
            AppLogger.log(TAG, "PDF page changed: " + (page + 1) + "/" + pageCount);
            // page is zero-based, so the first page of a ten-page file is shown as 1/10.
            pdfPageNum.setText((page + 1) + "/" + pageCount);
        }
    };

    private OnPdfErrorListener errorListener = new OnPdfErrorListener() {
        @Override
        public void onError(Throwable t) {
            // Only a toast with the throwable's message is shown; the loading widget and page
            // counter are left unchanged.
            HJToast.show(t.getMessage());
        }

    };
}

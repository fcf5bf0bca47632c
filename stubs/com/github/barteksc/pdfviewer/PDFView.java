/*
 * Stand-in for AndroidPdfViewer's PDFView (com.github.barteksc:android-pdf-viewer is not served by
 * Maven Central): it opens the file with the platform's PdfRenderer and shows the first page as a
 * picture; the listeners hear the page count, the page shown, or the error. No swiping or zoom.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;

import common.OnPdfErrorListener;
import common.OnPdfLoadCompleteListener;
import common.OnPdfPageChangeListener;

public class PDFView extends FrameLayout {

    private final ImageView page;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        page = new ImageView(context);
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * This does nothing here, unlike the library, which draws annotations such as form fields when
     * it is true.
     */
    public void enableAnnotationRendering(boolean enable) {
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public final class Configurator {
        private final File file;
        private int defaultPage;
        private OnPdfLoadCompleteListener onLoad;
        private OnPdfErrorListener onError;
        private OnPdfPageChangeListener onPageChange;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        public Configurator enableDoubletap(boolean enable) {
            return this;
        }

        public Configurator enableAntialiasing(boolean enable) {
            return this;
        }

        public Configurator defaultPage(int pageIndex) {
            defaultPage = pageIndex;
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            return this;
        }

        /**
         * The password is ignored here, unlike the library, which uses it to open an encrypted
         * document.
         */
        public Configurator password(String password) {
            return this;
        }

        public Configurator scrollHandle(Object handle) {
            return this;
        }

        public Configurator onLoad(OnPdfLoadCompleteListener listener) {
            onLoad = listener;
            return this;
        }

        public Configurator onError(OnPdfErrorListener listener) {
            onError = listener;
            return this;
        }

        public Configurator onPageChange(OnPdfPageChangeListener listener) {
            onPageChange = listener;
            return this;
        }

        /**
         * This runs on the calling thread and shows only one page as a picture, unlike the
         * library, which decodes in the background and lets the user move through all pages.
         */
        public void load() {
            int count;
            try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                 PdfRenderer renderer = new PdfRenderer(fd)) {
                count = renderer.getPageCount();
                if (count > 0) {
                    try (PdfRenderer.Page p = renderer.openPage(Math.min(defaultPage, count - 1))) {
                        Bitmap bitmap = Bitmap.createBitmap(p.getWidth(), p.getHeight(), Bitmap.Config.ARGB_8888);
                        bitmap.eraseColor(Color.WHITE);
                        p.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                        page.setImageBitmap(bitmap);
                    }
                }
            } catch (Throwable t) {
                if (onError != null) {
                    onError.onError(t);
                }
                return;
            }
            if (onLoad != null) {
                onLoad.loadComplete(count);
            }
            if (onPageChange != null && count > 0) {
                onPageChange.onPageChanged(Math.min(defaultPage, count - 1), count);
            }
        }
    }
}

package com.quavivik.ralnotor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.uikit.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Metadata;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IndexedValue;
import kotlin.jvm.JvmOverloads;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import o.CollectionUtils;
import o.DensityUtils;
import o.DimenUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(bv = {1, 0, 2}, mv = {1, 1, 9}, d1 = "\0F\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\0\n\u0002\u0010\u0007\n\u0002\b\u0004\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0010 \n\u0002\u0018\u0002\n\u0002\b\u0007\u0018\u00002\u00020\u0001:\u0004\u001b\u001c\u001d\u001eB%\b\u0007\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\n\b\u0002\u0010\u0004\u001a\u0004\u0018\u00010\u0005\u0012\b\b\u0002\u0010\u0006\u001a\u00020\u0007\u00a2\u0006\u0002\u0010\bJ\u0006\u0010\u0012\u001a\u00020\u000fJ\u000e\u0010\u0013\u001a\u00020\u00142\u0006\u0010\u0015\u001a\u00020\u000bJ\"\u0010\u0016\u001a\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u00020\u00180\u00170\u00172\f\u0010\u0019\u001a\b\u0012\u0004\u0012\u00020\u00180\u0017H\u0002J\u0016\u0010\u001a\u001a\u00020\u00142\u000e\u0010\u0019\u001a\n\u0012\u0004\u0012\u00020\u0018\u0018\u00010\u0017R\u000e\u0010\t\u001a\u00020\u0007X\u0082\u0004\u00a2\u0006\u0002\n\0R\u0010\u0010\n\u001a\u0004\u0018\u00010\u000bX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\f\u001a\u00020\rX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u000e\u001a\u00020\u000fX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0010\u001a\u00020\u0007X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0011\u001a\u00020\u0007X\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006\u001f", k = 1, d2 = {"Lcom/quavivik/ralnotor/widget/TeacherLabelView;", "Landroid/widget/LinearLayout;", "context", "Landroid/content/Context;", "attrs", "Landroid/util/AttributeSet;", "defStyleAttr", "", "(Landroid/content/Context;Landroid/util/AttributeSet;I)V", "DEFAULT_LINE_HEIGHT", "mImageLoadListener", "Lcom/quavivik/ralnotor/widget/TeacherLabelView$ImageLoadListener;", "mIsImageTextMode", "", "mLineHeight", "", "mTextColor", "mTextSize", "getLabelLineHeight", "setImageLoadListener", "", "listener", "splitLabelVo", "", "Lcom/quavivik/ralnotor/widget/TeacherLabelView$LabelVo;", "labelList", "updateView", "ImageLoadListener", "LabelRESVo", "LabelURLVo", "LabelVo", "ralnotor_uikit_release"})
public final class TeacherLabelView extends LinearLayout {
    private final int DEFAULT_LINE_HEIGHT;
    private ImageLoadListener mImageLoadListener;
    private boolean mIsImageTextMode;
    private float mLineHeight;
    private int mTextColor;
    private int mTextSize;

    public final float getLabelLineHeight() {
        return this.mLineHeight;
    }

    @JvmOverloads
    public TeacherLabelView(@NotNull Context context) {
        this(context, null, 0, 6, null);
    }

    @JvmOverloads
    public TeacherLabelView(@NotNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    @JvmOverloads
    public TeacherLabelView(@NotNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.DEFAULT_LINE_HEIGHT = DimenUtils.dp2px(20.0f);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CCUK_TeacherLabelView);
        this.mIsImageTextMode = typedArray.getBoolean(R.styleable.CCUK_TeacherLabelView_image_text_mode, false);
        this.mLineHeight = typedArray.getDimension(R.styleable.CCUK_TeacherLabelView_line_height, (float) this.DEFAULT_LINE_HEIGHT);
        this.mTextColor = typedArray.getColor(R.styleable.CCUK_TeacherLabelView_text_color, context.getResources().getColor(R.color.cc_hint_color2));
        this.mTextSize = typedArray.getDimensionPixelSize(R.styleable.CCUK_TeacherLabelView_text_size, 12);
        typedArray.recycle();
        setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
    }

    // Substitutes the defaults for the arguments whose bits are set in mask.
    @JvmOverloads
    public TeacherLabelView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public final void updateView(@Nullable List<? extends LabelVo> list) {
        removeAllViews();
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        if (this.mIsImageTextMode) {
            setOrientation(1);
            setGravity(1);
            if (list == null) {
                Intrinsics.throwNpe();
            }
            for (List<LabelVo> list2 : splitLabelVo(list)) {
                LinearLayout linearLayout = new LinearLayout(getContext());
                linearLayout.setOrientation(0);
                linearLayout.setGravity(17);
                Iterator it = CollectionsKt.withIndex((Iterable) list2).iterator();
                while (it.hasNext()) {
                    IndexedValue indexedValue = (IndexedValue) it.next();
                    int index = indexedValue.getIndex();
                    LabelVo labelVo = (LabelVo) indexedValue.getValue();
                    LinearLayout linearLayout2 = new LinearLayout(getContext());
                    linearLayout2.setOrientation(0);
                    linearLayout2.setGravity(16);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
                    if (index % 2 > 0) {
                        layoutParams.leftMargin = DensityUtils.dip2px(getContext(), 6.0f);
                    } else {
                        layoutParams.rightMargin = DensityUtils.dip2px(getContext(), 6.0f);
                    }
                    linearLayout2.setLayoutParams((ViewGroup.LayoutParams) layoutParams);
                    ImageView imageView = new ImageView(getContext());
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    if (labelVo instanceof LabelRESVo) {
                        imageView.setImageResource(((LabelRESVo) labelVo).getIcon());
                    } else if (labelVo instanceof LabelURLVo) {
                        ImageLoadListener imageLoadListener = this.mImageLoadListener;
                        if (imageLoadListener != null) {
                            imageLoadListener.loadImage(imageView, ((LabelURLVo) labelVo).getIcon());
                        }
                    }
                    linearLayout2.addView((View) imageView, (int) this.mLineHeight, (int) this.mLineHeight);
                    TextView textView = new TextView(getContext());
                    if (labelVo instanceof LabelRESVo) {
                        textView.setText((CharSequence) ((LabelRESVo) labelVo).getName());
                    } else if (labelVo instanceof LabelURLVo) {
                        textView.setText((CharSequence) ((LabelURLVo) labelVo).getName());
                    }
                    textView.setTextSize(0, (float) this.mTextSize);
                    textView.setTextColor(this.mTextColor);
                    LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(-2, -2);
                    textLayoutParams.leftMargin = DensityUtils.dip2px(getContext(), 2.0f);
                    textView.setLayoutParams((ViewGroup.LayoutParams) textLayoutParams);
                    linearLayout2.addView((View) textView);
                    linearLayout.addView((View) linearLayout2);
                }
                addView((View) linearLayout, -2, (int) this.mLineHeight);
            }
            invalidate();
            return;
        }
        setOrientation(0);
        setGravity(16);
        if (list == null) {
            Intrinsics.throwNpe();
        }
        for (LabelVo labelVo2 : list) {
            ImageView imageView2 = new ImageView(getContext());
            imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
            if (labelVo2 instanceof LabelRESVo) {
                imageView2.setImageResource(((LabelRESVo) labelVo2).getIcon());
            } else if (labelVo2 instanceof LabelURLVo) {
                ImageLoadListener imageLoadListener2 = this.mImageLoadListener;
                if (imageLoadListener2 != null) {
                    imageLoadListener2.loadImage(imageView2, ((LabelURLVo) labelVo2).getIcon());
                }
            }
            addView((View) imageView2, (int) this.mLineHeight, (int) this.mLineHeight);
        }
        invalidate();
    }

    // Splits the labels into rows of at most two.
    private final List<List<LabelVo>> splitLabelVo(List<? extends LabelVo> list) {
        if (CollectionUtils.isEmpty(list)) {
            return CollectionsKt.emptyList();
        }
        List arrayList = new ArrayList();
        if (list.size() <= 2) {
            arrayList.add(list);
        } else {
            int size = list.size() / 2;
            int size2 = list.size() % 2;
            int i = 0;
            for (int i2 = 0; i2 < size; i2++) {
                i = i2 * 2;
                arrayList.add(list.subList(i, i + 2));
            }
            if (size2 > 0) {
                i = size * 2;
                arrayList.add(list.subList(i, i + size2));
            }
        }
        return arrayList;
    }

    public final void setImageLoadListener(@NotNull ImageLoadListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        this.mImageLoadListener = listener;
    }

    @Metadata(bv = {1, 0, 2}, mv = {1, 1, 9}, d1 = "\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\b\u0016\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0003", k = 1, d2 = {"Lcom/quavivik/ralnotor/widget/TeacherLabelView$LabelVo;", "", "()V", "ralnotor_uikit_release"})
    public static class LabelVo {
    }

    @Metadata(bv = {1, 0, 2}, mv = {1, 1, 9}, d1 = "\0\u0012\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0006\u0018\u00002\u00020\u0001B\u0015\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0005R\u0011\u0010\u0004\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\u0006\u0010\u0007R\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\b\u0010\u0007\u00a8\u0006\t", k = 1, d2 = {"Lcom/quavivik/ralnotor/widget/TeacherLabelView$LabelURLVo;", "Lcom/quavivik/ralnotor/widget/TeacherLabelView$LabelVo;", "name", "", "icon", "(Ljava/lang/String;Ljava/lang/String;)V", "getIcon", "()Ljava/lang/String;", "getName", "ralnotor_uikit_release"})
    public static final class LabelURLVo extends LabelVo {
        @NotNull
        private final String name;
        @NotNull
        private final String icon;

        public LabelURLVo(@NotNull String name, @NotNull String icon) {
            super();
            Intrinsics.checkParameterIsNotNull(name, "name");
            Intrinsics.checkParameterIsNotNull(icon, "icon");
            this.name = name;
            this.icon = icon;
        }

        @NotNull
        public final String getIcon() {
            return this.icon;
        }

        @NotNull
        public final String getName() {
            return this.name;
        }
    }

    @Metadata(bv = {1, 0, 2}, mv = {1, 1, 9}, d1 = "\0\u0018\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0010\b\n\u0002\b\u0006\u0018\u00002\u00020\u0001B\u0015\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u00a2\u0006\u0002\u0010\u0006R\u0011\u0010\u0004\u001a\u00020\u0005\u00a2\u0006\b\n\0\u001a\u0004\b\u0007\u0010\bR\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\t\u0010\n\u00a8\u0006\u000b", k = 1, d2 = {"Lcom/quavivik/ralnotor/widget/TeacherLabelView$LabelRESVo;", "Lcom/quavivik/ralnotor/widget/TeacherLabelView$LabelVo;", "name", "", "icon", "", "(Ljava/lang/String;I)V", "getIcon", "()I", "getName", "()Ljava/lang/String;", "ralnotor_uikit_release"})
    public static final class LabelRESVo extends LabelVo {
        @NotNull
        private final String name;
        private final int icon;

        public LabelRESVo(@NotNull String name, int icon) {
            super();
            Intrinsics.checkParameterIsNotNull(name, "name");
            this.name = name;
            this.icon = icon;
        }

        public final int getIcon() {
            return this.icon;
        }

        @NotNull
        public final String getName() {
            return this.name;
        }
    }

    @Metadata(bv = {1, 0, 2}, mv = {1, 1, 9}, d1 = "\0\u001c\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\bf\u0018\u00002\u00020\u0001J\u0018\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u00052\u0006\u0010\u0006\u001a\u00020\u0007H&\u00a8\u0006\b", k = 1, d2 = {"Lcom/quavivik/ralnotor/widget/TeacherLabelView$ImageLoadListener;", "", "loadImage", "", "view", "Landroid/widget/ImageView;", "url", "", "ralnotor_uikit_release"})
    public interface ImageLoadListener {
        void loadImage(@NotNull ImageView view, @NotNull String url);
    }
}

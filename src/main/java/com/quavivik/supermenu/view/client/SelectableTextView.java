/*
 * A TextView that turns taps and long presses into word lookup and selection requests for its
 * SuperMenuManager, and records touch coordinates so those requests can be mapped to text offsets
 * and cursor pixels. dispatchTouchEvent and onTouchEvent store x and y and dismiss an open
 * floating window on touch down; onTouchEvent then times the press and calls performClick, which
 * reaches onClick and the manager. The selection lives in SELECTION_INFO and is changed through
 * showSelection, changeSelection and removeSelection. After setCompound, offsets given to or
 * returned by the offset methods belong to a larger text and are shifted by mCompoundStart.
 */
package com.quavivik.supermenu.view.client;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.CharacterStyle;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.quavivik.supermenu.SuperMenuManager;
import com.quavivik.supermenu.controller.SelectionInfo;
import com.quavivik.supermenu.interf.IViewProtocol;
import com.quavivik.supermenu.view.CenterImageSpan;

import java.util.ArrayList;
import java.util.List;

public class SelectableTextView extends TextView implements IViewProtocol {
	// 定义:最大的快速点击时间是350毫秒
	protected static long MAX_CLICK = 350;

	/**
	 * Every selection method in this class works on this one instance, and getSelectionInfo
	 * returns the same reference rather than a copy.
	 */
	protected final SelectionInfo SELECTION_INFO = new SelectionInfo();
	/**
	 * Both lists are returned as they are by their getters, so callers share them; the add methods
	 * do not check for duplicates.
	 */
	protected final ArrayList<OnCursorStateChangedListener> onCursorStateChangedListeners = new ArrayList<OnCursorStateChangedListener>();
	protected final ArrayList<OnDismissListener> onDismissListeners = new ArrayList<OnDismissListener>();

	// 触摸点的精确坐标
	private float x;
	/**
	 * View-local coordinates, overwritten by both touch methods on every event; getPreciseOffset()
	 * and getTouchX/Y read them.
	 */
	private float y;

	/**
	 * 上一个点的点击事件 为了0.35秒的快速点击判断
	 */
	private long lastClickTime = System.currentTimeMillis();

	/**
	 * Taps are gated by mWordEnable and long presses by mLongClickWordEnable; each setter only
	 * changes its flag while the matching global switch is on.
	 */
	private boolean mWordEnable = true;
	private boolean mLongClickWordEnable = true;

	public SuperMenuManager manager = new SuperMenuManager(this);

	// ------------------------note related start
	private boolean mIsInCompound = false;
	private int mCompoundStart = 0; // inclusive
	private int mCompoundEnd = 0; // exclusive
	SparseArray<NoteOffsetInfo> mNoteOffsetList = new SparseArray<NoteOffsetInfo>();

	// ------------------------note related end

	public SelectableTextView(Context context) {
		super(context);
		// Every constructor calls init, so the click and long-click listeners are registered
		// however the view is created.
		init();
	}

	public SelectableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SelectableTextView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * 设置单词弹出的类型
	 * 
	 * @param wordShowType
	 *            交给SuperMenuManager处理的弹出类型
	 */
	public void setWordShowType(int wordShowType) {
		manager.setWordShowType(wordShowType);
	}

	/**
	 * 初始化控件属性
	 */
	public void init() {
		// The long-press flag starts from the global setting, while mWordEnable starts true
		// whatever the global tap switch says.
		mLongClickWordEnable = SuperMenuManager.longClickEnable();

		// Registering itself routes the View's own click and long-press detection into onClick and
		// onLongClick below.
		setOnClickListener(this);
		setOnLongClickListener(this);
	}

	@Override
	public View getView() {
		return this;
	}

	/**
	 * 设置是否允许单词解析
	 * 
	 * @param enable
	 *            默认是允许的
	 */
	public void setWordEnable(boolean enable) {
		// 全局开关启用时才允许修改
		if (SuperMenuManager.enable()) {
			mWordEnable = enable;
		}
	}

	public boolean isWordEnable() {
		return mWordEnable;
	}

	public void setLongClickWordEnable(boolean enable) {
		if (SuperMenuManager.longClickEnable()) {
			mLongClickWordEnable = enable;
		}
	}

	public boolean isLongClickWordEnable() {
		return mLongClickWordEnable;
	}

	@Override
	public CharSequence getFuzzyText() {
		String allText = getText().toString();
		int fromIndex = SELECTION_INFO.getCursor1();
		// Takes up to 8 characters on each side of cursor1. With length 20 and cursor1 5 the
		// result is substring(0, 13); with cursor1 30 it is from 22 to 20, so the whole text is
		// returned.
		fromIndex = fromIndex > 8 ? fromIndex - 8 : 0;
		int endIndex = SELECTION_INFO.getCursor1() + 8 < allText.length() ? SELECTION_INFO
				.getCursor1() + 8 : allText.length();
		return endIndex >= fromIndex && endIndex <= allText.length() ? allText
				.substring(fromIndex, endIndex) : allText;
	}

	@Override
	public CharSequence getSelectedText_2() {
		return SELECTION_INFO.getSelectedText();
	}

	@Override
	public float getTouchX() {
		return x;
	}

	@Override
	public float getTouchY() {
		return y;
	}

	/**
	 * 拦截的触摸事件，用于隐藏之前弹出的浮动框
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Coordinates are recorded before any early return, so they describe this event even when
		// it is consumed.
		x = event.getX();
		y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The static CURRENT_VIEW is claimed only when no view holds it.
			if (SuperMenuManager.CURRENT_VIEW == null) {
				SuperMenuManager.CURRENT_VIEW = this;
			}
			// When hideFloatWindow reports true, the down event stops here, so neither
			// onTouchEvent nor the click detection sees the start of that gesture.
			if (SuperMenuManager.hideFloatWindow()) {
				return true;
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		x = event.getX();
		y = event.getY();
		// When disabled or fully transparent, the view behaves as a plain TextView but still
		// dismisses the floating window on touch down.
		if (!SuperMenuManager.enable() || !mWordEnable || getAlpha() == 0) {
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				SuperMenuManager.hideFloatWindow();
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (System.currentTimeMillis() - lastClickTime < MAX_CLICK) {
				// 快速连续点击时直接消费该事件
				return true;
			}
			if (SuperMenuManager.CURRENT_VIEW == null) {
				SuperMenuManager.CURRENT_VIEW = this;
			}
			if (SuperMenuManager.hideFloatWindow()) {
				// 调用父级的onTouchEvent方法，防止动作事件的丢失
				super.onTouchEvent(event);
				return true;
			}
			// Marks when this press began; the repeat-tap filter and the timing on ACTION_UP both
			// read it. The dismiss path above returns before this, so it leaves the time
			// unchanged.
			lastClickTime = System.currentTimeMillis();
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		// A press shorter than the long-press timeout counts as a tap: with a 500 ms timeout, a
		// 200 ms press clicks and a 600 ms press does not. The up event is always consumed, and
		// cancelLongPress drops any pending long-press callback.
		case MotionEvent.ACTION_UP:
			// 根据时间排除掉长按事件
			if (System.currentTimeMillis() - lastClickTime < ViewConfiguration
					.getLongPressTimeout()) {
				performClick();
			}
			cancelLongPress();
			return true;
		case MotionEvent.ACTION_CANCEL:
			// Resetting the time here means a new down within MAX_CLICK after a cancel is
			// swallowed.
			lastClickTime = System.currentTimeMillis();
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public int[] getLocationInWindow() {
		// Fills coordinate in place and returns that array instead of a new one.
		this.getLocationInWindow(coordinate);
		return coordinate;
	}

	@Override
	public void addOnCursorStateChangedListener(
			OnCursorStateChangedListener onCursorStateChangedListener) {
		onCursorStateChangedListeners.add(onCursorStateChangedListener);
	}

	@Override
	public void addOnDismissListeners(OnDismissListener onDismissListener) {
		onDismissListeners.add(onDismissListener);
	}

	// -----------------implement interface start.
	@Override
	public SelectionInfo getSelectionInfo() {
		return SELECTION_INFO;
	}

	@Override
	public ArrayList<OnCursorStateChangedListener> getOnCursorStateChangedListener() {
		return onCursorStateChangedListeners;
	}

	@Override
	public ArrayList<OnDismissListener> getOnDismissListener() {
		return onDismissListeners;
	}

	@Override
	public SuperMenuManager getSuperMenuManager() {
		return manager;
	}

	// -----------------implement interface end.

	// 重写OnClickListener的onClick方法来接收点击事件
	@Override
	public void onClick(View v) {
		if (!SuperMenuManager.enable() || !mWordEnable || getAlpha() == 0) {
			return;
		}
		manager.onClick(SelectableTextView.this);
	}

	// 重写OnLongClickListener的onLongClick方法来接收长按事件
	@Override
	public boolean onLongClick(View v) {
		// Returning false reports the long press as unhandled.
		if (!SuperMenuManager.longClickEnable() || !mLongClickWordEnable
				|| getAlpha() == 0)
			return false;
		return manager.onLongClick(this);
	}

	@Override
	public int getPreciseOffset() {
		// getOffsetForPosition gives an offset in this view's own text; in compound mode adding
		// mCompoundStart moves it into the larger text, so local offset 5 with a start of 100
		// becomes 105.
		return getOffsetForPosition(x, y)
				+ ((mIsInCompound) ? mCompoundStart : 0);
	}

	@Override
	public int getPreciseOffset(int x, int y) {
		// Same conversion, but for coordinates passed in instead of the stored touch point.
		return getOffsetForPosition(x, y)
				+ ((mIsInCompound) ? mCompoundStart : 0);
	}

	@Override
	public boolean isCompoundContainer() {
		return false;
	}

	@Override
	public void showSelection(CharacterStyle iss, int start, int end) {
		if (!mIsInCompound) {
			SELECTION_INFO.remove();
			SELECTION_INFO.set(getText(), iss, start, end);
			SELECTION_INFO.select();
		} else {

			// start，end是包括在compound的范围的，直接应用减去mCompoundStart就是去掉了compound之前文本的长度。
			int actualStart = Math.min(start, end);
			int actualEnd = Math.max(start, end);
			// Selections entirely outside the compound range, or empty ones, only clear the
			// current selection.
			if (actualStart >= mCompoundEnd || actualEnd <= mCompoundStart
					|| actualEnd <= actualStart) // 选择超出了compound的范围
			{
				SELECTION_INFO.remove();
				return;
			}

			// Partial overlaps are clipped: with a range of [100, 150), a selection of 90..120
			// becomes local [0, 20), and 140..170 becomes 40..70, cut down to the text length.
			actualStart -= mCompoundStart;
			actualStart = actualStart >= 0 ? actualStart : 0;
			actualEnd -= mCompoundStart;
			actualEnd = actualEnd <= getText().length() ? actualEnd : getText()
					.length();
			SELECTION_INFO.remove();
			SELECTION_INFO.set(getText(), iss, actualStart, actualEnd);
			SELECTION_INFO.select();
		}
	}

	@Override
	public void changeSelection(boolean isCursor1, int offset) {
		// 移动光标选择文本

		if (isCursor1)
			SELECTION_INFO.setCursor1(offset);
		else
			SELECTION_INFO.setCursor2(offset);
		// The offset is stored with no compound shift, so it must already be in this view's own
		// text.
		SELECTION_INFO.select();
	}

	@Override
	public void removeSelection() {
		SELECTION_INFO.remove();
	}

	@Override
	public void getCursorLocations(final int[] resultCursorPath, final int[] x) {
		// 游标的坐标
		getCursorLocation(SELECTION_INFO.getCursor1(), resultCursorPath);
		int cursor2 = SELECTION_INFO.getCursor2();
		getCursorLocation(cursor2, x);
		// An x below 4 is treated as a cursor pushed to the left edge; the position is
		// extrapolated from the two preceding characters, so 100 and 112 give 124.
		if (x[0] < 4) {
			getCursorLocation(cursor2 - 2, x);
			int x2 = x[0];
			getCursorLocation(cursor2 - 1, x);
			x[0] = x[0] + x[0] - x2;
		}
		offsetCursorLocation(resultCursorPath);
		offsetCursorLocation(x);
	}

	@Override
	public int getLineHeight() {
		return super.getLineHeight();
	}

	/**
	 * When the character at cursor is last on its line and already sits at the line's right edge,
	 * the position of cursor + 1 is used instead. The layout check comes first because
	 * isEndOfLineOffset reads the layout.
	 */
	private void getCursorLocation(int cursor, int[] location) {
		if (cursor < getText().length()) {
			Layout layout = getLayout();
			if (layout != null
					&& isEndOfLineOffset(cursor + 1)
					&& layout.getPrimaryHorizontal(cursor) == layout
							.getLineRight(layout.getLineForOffset(cursor))) {
				cursor++;
			}
		}

		getXY(cursor, location);
	}

	public void getCompoundCursorLocation(int cursor, int[] location) {
		// Turns an offset in the larger text into a local one.
		getCursorLocation(cursor - mCompoundStart, location);
	}

	@Override
	public void getCursorLocation(boolean cursor1, int[] resultCursorPath) {
		int cursor = cursor1 ? SELECTION_INFO.getCursor1() : SELECTION_INFO
				.getCursor2();
		getCursorLocation(cursor, resultCursorPath);

		// 坐标过于靠左时，根据前两个字符的位置推算游标位置
		if (resultCursorPath[0] < 4) {
			getCursorLocation(cursor - 2, resultCursorPath);
			int x1 = resultCursorPath[0]; // 保存上一个x坐标
			getCursorLocation(cursor - 1, resultCursorPath);
			resultCursorPath[0] = resultCursorPath[0] + resultCursorPath[0]
					- x1; // 增加一个字符宽度
		}
		offsetCursorLocation(resultCursorPath);
	}

	/**
	 * Layout positions are measured from the text area, so the left and top padding turn them into
	 * view coordinates.
	 */
	private void offsetCursorLocation(int[] location) {
		location[0] += getPaddingLeft();
		location[1] += getPaddingTop();
	}

	public boolean includeOffset(int offset, boolean more) {
		// The range is [mCompoundStart, mCompoundEnd), or includes mCompoundEnd as well when more
		// is true.
		if (offset >= mCompoundStart
				&& offset < (more ? mCompoundEnd + 1 : mCompoundEnd)) {
			return true;
		}

		return false;
	}

	public void setNoteDrawableState(int offset, boolean select) {
		CharSequence text = getText();
		if (text instanceof Spannable) {
			Spannable buffer = (Spannable) text;
			// offset is in the larger text; the note image covers the single local character
			// starting at srcOff.
			int srcOff = offset - mCompoundStart;
			int dstOff = offset - mCompoundStart + " ".length();
			ImageSpan[] oldSpan = buffer
					.getSpans(srcOff, dstOff, ImageSpan.class);
			// ImageSpans already on that character are removed first, so the expanded and
			// collapsed images do not stack.
			if (oldSpan != null)
				for (ImageSpan span : oldSpan) {
					buffer.removeSpan(span);
				}

			// offset must have been registered by setCompound, or info is null;
			// isIncludeNoteOffset tests for this.
			NoteOffsetInfo info = mNoteOffsetList.get(offset);
			buffer.setSpan(select ? info.mExpandedSpan : info.mCollapsedSpan,
					srcOff, dstOff, 1);
		}
	}

	/**
	 * start is inclusive and end exclusive in the larger text. Note offsets are keyed as given,
	 * and a repeated offset replaces its earlier entry. Entries from earlier calls are kept.
	 */
	public void setCompound(int start, int end, List<Integer> noteOffsetList,
			int collapseNoteResourceId, int expandNoteResourceId) {
		mIsInCompound = true;
		mCompoundStart = start;
		mCompoundEnd = end;
		if (noteOffsetList != null) {
			for (Integer offset : noteOffsetList) {
				mNoteOffsetList.put(offset, new NoteOffsetInfo(
						collapseNoteResourceId, expandNoteResourceId));
			}
		}
	}

	public int getCompoundStart() {
		return mCompoundStart;
	}

	public int getCompoundEnd() {
		return mCompoundEnd;
	}

	public boolean isIncludeNoteOffset(int offset) {
		return (mNoteOffsetList.indexOfKey(offset) >= 0);
	}

	private boolean isEndOfLineOffset(int offset) {
		// True when offset lies on the line right after the line of offset - 1, that is, when it
		// starts a new line.
		return offset > 0
				&& getLayout().getLineForOffset(offset) == getLayout()
						.getLineForOffset(offset - 1) + 1;
	}

	// 获取对应偏移位置的坐标
	private void getXY(int offs, int[] xyRet) {
		if (xyRet == null || xyRet.length < 2) {
			return;
		}
		// Both values stay -1 while the view has no layout yet.
		xyRet[0] = xyRet[1] = -1;
		Layout layout = getLayout();
		if (layout != null) {
			xyRet[0] = (int) layout.getPrimaryHorizontal(offs);
			// y is the line's bottom rather than its baseline.
			xyRet[1] = layout.getLineBottom(layout.getLineForOffset(offs));
		}
	}

	// ------------------------note related start
	class NoteOffsetInfo {
		Object mCollapsedSpan;
		Object mExpandedSpan;

		public NoteOffsetInfo(int collapseResId, int expandResId) {
			Drawable dr = getResources().getDrawable(collapseResId);
			// Bounds are set to the drawable's intrinsic size because an ImageSpan sizes and draws
			// its image from those bounds.
			dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
			mCollapsedSpan = new CenterImageSpan(dr);
			dr = getResources().getDrawable(expandResId);
			dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
			mExpandedSpan = new CenterImageSpan(dr);
		}
	}
}

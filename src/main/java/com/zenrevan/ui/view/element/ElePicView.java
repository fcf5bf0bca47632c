/*
 * An image element built from a content node. readAttributes reads position, size, rotation and
 * the stroke and shadow flags, and shifts the position by the rotation. setup then decodes the
 * image from the lesson folder at the scaled size, bakes in the shadow and then the rotation, and
 * sets the result. A decoration follows from the flags: a background drawable when both shadow and
 * stroke are set, or a rectangle drawn in onDraw when only the stroke is set. The bounds come from
 * the attributes or the full screen, and an AnimationController is created when the node declares
 * one.
 */
package com.zenrevan.ui.view.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenrevan.R;

import java.util.Locale;

import core.AnimatedView;
import core.AnimationController;
import core.AttributeName;
import core.AttributeReader;
import core.BitmapLoader;
import core.ContentNode;
import core.ElementView;
import core.LayoutParamsFactory;
import core.Logger2;
import core.PreferenceStore;
import core.ScreenAdapter;
import core.StringUtils;
import core.TagName;

public class ElePicView extends ImageView implements ElementView, AnimatedView
{
	/**
	 * Set only once a non-empty url is found.
	 */
	public String url;
	private AnimationController animator=null;
	/**
	 * Replaced in turn by the shadow and rotation steps, each of which recycles the previous one;
	 * recycled again in release.
	 */
	public Bitmap bitmap=null;
	private float rotation=0;
	private boolean hasStroke=false;
	private boolean hasShadow=false;
	private String strokeFilter=null;
	/**
	 * Stored in unscaled units and scaled through ScreenAdapter only when used.
	 */
	private int x=0;
	private int y=0;
	private int width=0;
	private int height=0;
	/**
	 * Assigned only by the two-argument tag constructor; the fullScreen constructor leaves it
	 * null.
	 */
	public Context context;
	private boolean fullScreen=false;

	public ElePicView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ElePicView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The tag is set before setup, which reads it. FIT_XY stretches the bitmap to fill whatever
	 * bounds are set.
	 */
	public ElePicView(Context context, Object tag) {
		super(context);
		this.context = context;
		setTag(tag);
		setScaleType(ScaleType.FIT_XY);
		setup();
	}

	public ElePicView(Context context, Object tag, boolean fullScreen) {
		super(context);
		this.fullScreen=fullScreen;
		setTag(tag);
		setScaleType(ScaleType.FIT_XY);
		setup();
	}

	public void setup()
	{
		Object tag=getTag();
		if (tag!=null && tag instanceof ContentNode){
			ContentNode contentNode=(ContentNode)tag;
			// Attributes must be read first, because width and height set the decode size and x
			// and y the bounds.
			readAttributes(contentNode);

			ContentNode urlNode= contentNode.getChildByIndex(TagName.TAG_URL.toString(), 0);
			if (urlNode!=null){
				String url = StringUtils.trim(urlNode.getText());
				// An empty url ends setup before the animator is created.
				if (StringUtils.isEmpty(url)) return;
				this.url=url;
				if (url.toLowerCase(Locale.getDefault()).startsWith("http")){
					loadRemoteImage(url);
				}else {
					String currentPath=PreferenceStore.getString(getContext(), "current_lesson_path", null);

					if (currentPath != null) {
						bitmap= BitmapLoader.load(currentPath + url, ScreenAdapter.getInstance(getContext()).scaleSize(width),
								ScreenAdapter.getInstance(getContext()).scaleSize(height));

						setPadding(0, 0, 0, 0);

						// The shadow is baked in only without a stroke; with both flags, the
						// background drawable below is used instead.
						if (hasShadow && !hasStroke && bitmap!=null){
							applyShadow();
						}

						// Rotation comes after the shadow, so the shadow rotates with the image.
						if (bitmap!=null){
							rotateBitmap(rotation);
						}
						setImageBitmap(bitmap);

						if (hasShadow  && hasStroke){
							// The same strokeFilter suffix that drawStroke checks chooses the
							// white border drawable; any other value, or none, chooses the black
							// one.
							if (strokeFilter!=null && strokeFilter.endsWith("0x00ffffff")){
								setBackgroundResource(R.drawable.zenrevan_shadow_white_border);
							}else{
								setBackgroundResource(R.drawable.zenrevan_shadow_black_border);
							}
						}
					}
					// Bounds are set only in this local-path branch, whether or not a lesson path
					// was stored; http urls leave the layout params untouched.
					if (fullScreen){
						this.setBounds(0,0,ScreenAdapter.getInstance(getContext()).getScreenWidth(),
								ScreenAdapter.getInstance(getContext()).getScreenHeight());
					}else {
						setBounds(x,y,width,height);
					}
				}
			}

			if(AnimationController.hasAnimation(contentNode)){
				animator=new AnimationController(this, contentNode);
			}

		}else{
			Logger2.warn("no content.");
		}
	}

	/**
	 * Rotation and the flags go through try blocks that keep their earlier values on failure.
	 * Float.parseFloat throws on null or bad text, leaving rotation at 0 the first time.
	 * Boolean.parseBoolean does not throw: anything but "true", in any case, gives false.
	 */
	public void  readAttributes(ContentNode contentNode)
	{
		x=AttributeReader.getInt(contentNode, AttributeName.ELEMENT_ATTRIBUTE_X.toString(), 0);
		y=AttributeReader.getInt(contentNode, AttributeName.ELEMENT_ATTRIBUTE_Y.toString(), 0);
		width=AttributeReader.getInt(contentNode, AttributeName.ELEMENT_ATTRIBUTE_WIDTH.toString(), 0);
		height=AttributeReader.getInt(contentNode, AttributeName.ELEMENT_ATTRIBUTE_HEIGHT.toString(), 0);

		String rotationStr = contentNode.getAttrValue(AttributeName.ELEMENT_ATTRIBUTE_ROTATION.toString());
		String strokeFlagStr = contentNode.getAttrValue(AttributeName.ELEMENT_ATTRIBUTE_STROKEFLAG.toString());
		String shadowFlagStr = contentNode.getAttrValue(AttributeName.ELEMENT_ATTRIBUTE_SHADOWFLAG.toString());
		strokeFilter= contentNode.getAttrValue(AttributeName.ELEMENT_ATTRIBUTE_STROKEFILTER.toString());

		try {
			rotation = Float.parseFloat(rotationStr);
		}catch(Exception e){

		}

		try {
			hasStroke = Boolean.parseBoolean(strokeFlagStr);
		}catch(Exception e){

		}

		try {
			hasShadow = Boolean.parseBoolean(shadowFlagStr);
		}catch(Exception e){

		}

		// The shift is the rotation's share of a half turn. For example, rotation -90 with width
		// 200 and height 100 gives a flag of 0.5, so x moves left by 100 and y up by 50; a
		// rotation of 0 leaves both unchanged.
		float flag=0;

		if (rotation!=0){
			flag=Math.abs(rotation)/180f;
		}

		// shift the position to make room for the rotated bitmap
		x=x-(int)(width*flag);
		y=y-(int)(height*flag);
	}

	/**
	 * extractAlpha with a blur of radius 10 builds an alpha mask of the image, which is copied
	 * into a mutable ARGB_8888 bitmap. The original is drawn over it at (0,0), then recycled.
	 */
	private void applyShadow(){

		BlurMaskFilter blurMaskFilter = new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL);
		Paint shadowPaint = new Paint();
		shadowPaint.setMaskFilter(blurMaskFilter);
		int[] offsetXY = new int[2];
		Bitmap dest= bitmap.extractAlpha(shadowPaint, offsetXY);

		Bitmap shadowBitmap = dest.copy(Bitmap.Config.ARGB_8888, true);
		Canvas c = new Canvas(shadowBitmap);
		c.drawBitmap(bitmap, 0,0,null);

		if (!bitmap.isRecycled()) {
			bitmap.recycle();
		}
		bitmap=shadowBitmap;
	}

	/**
	 * Rotates about the origin and filters the result. The new bitmap is the rotated bounding box,
	 * so 100x50 at 90 degrees becomes 50x100. The old bitmap is recycled.
	 */
	private void rotateBitmap(float rotation){
		if (rotation==0){
			return;
		}
		Matrix verticalMatrix = new Matrix();

		verticalMatrix.setRotate(rotation);
		Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), verticalMatrix, true);

		if (!bitmap.isRecycled()) {
			bitmap.recycle();
		}

		bitmap=rotatedBitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The stroke is drawn only without a shadow, after the image so it sits on top.
		if (hasStroke && !hasShadow) {
			drawStroke(canvas);
		}
	}

	private void drawStroke(Canvas canvas){

		// The clip bounds frame the visible area; a 10-pixel stroke centred on them puts half its
		// width outside that area.
		Rect r = canvas.getClipBounds();

		Paint myPaint = new Paint();
		myPaint.setStrokeWidth(10);
		if (strokeFilter!=null && strokeFilter.endsWith("0x00ffffff")) {
			myPaint.setColor(Color.WHITE);
		}else{
			myPaint.setColor(Color.LTGRAY);
		}
		myPaint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(r, myPaint);

	}

	public void loadRemoteImage(String url){

	}

	@Override
	public void onPlayTime(int progress) {
		if (animator!=null) {
			animator.onPlayTime(progress);
		}
	}

	@Override
	public void release() {

		// The bitmap is recycled before the view's reference to it is cleared.
		if (bitmap!=null && !bitmap.isRecycled()){
			bitmap.recycle();
			bitmap=null;
		}
		setImageBitmap(null);
		setTag(null);

		if (animator!=null){
			clearAnimation();
			animator.release();
		}

	}

	@Override
	public void pause() {
		if (animator!=null) {
			clearAnimation();
			animator.pause();
		}
	}

	@Override
	public void resume() {

	}

	/**
	 * The origin is scaled per axis, and the size through scaleSize; the screen dimensions passed
	 * in fullScreen mode are scaled this way too.
	 */
	private void setBounds(int x, int y, int width, int height)
	{
		setLayoutParams(LayoutParamsFactory.create(
				ScreenAdapter.getInstance(getContext()).scaleX(x),
				ScreenAdapter.getInstance(getContext()).scaleY(y),
				ScreenAdapter.getInstance(getContext()).scaleSize(width),
				ScreenAdapter.getInstance(getContext()).scaleSize(height)));
	}
}

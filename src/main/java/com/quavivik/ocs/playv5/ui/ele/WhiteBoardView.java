/*
 * Draws timed whiteboard elements in a View positioned through ScreenScale, and hands the drawing
 * to an HJPainter that calls back through the GraphicContextProxy methods. updateAt takes a
 * playback time in milliseconds and follows one of two paths set by pageMode. One swaps a single
 * type-1 element in painter slot 1; the other adds and removes other elements by id, tracking them
 * in drawnIds. Size and offset come from the constructor or setLayoutAttributes, and updateLayout
 * converts them to screen pixels.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.content.Context;
import android.graphics.Canvas;
import android.util.SparseIntArray;
import android.view.View;

import com.quavivik.ralnotor.whiteboard.GraphicContextHandler;
import com.quavivik.ralnotor.whiteboard.GraphicContextProxy;
import com.quavivik.ralnotor.whiteboard.HJPainter;
import com.quavivik.ralnotor.whiteboard.extra.BitmapPool;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.WbElementInfo;

import java.util.ArrayList;
import java.util.HashMap;

import o.ElementView;
import common.Logger2;
import core.LayoutParamsFactory;
import o.ScreenScale;

/**
 * OCS 画图组件类
 * 
 */ 
public class WhiteBoardView extends View implements GraphicContextProxy, ElementView
{
	private HJPainter painter;

	private BitmapPool bitmapPool;
	// 用于记录画图元素是否已经在主线程上画过
	private SparseIntArray drawnIds;
	/**
	 * Draw time in milliseconds of the type-1 element last painted, used to skip repainting it on
	 * later ticks.
	 */
	private double currentTime;// typeOne

	private int width;
	private int height;
	private int offsetX;
	private int offsetY;
	/**
	 * A value of -1 means no screen scale has been applied yet; updateLayout compares against it.
	 */
	private float scale = -1;
	
	private GraphicContextHandler contextHandler;	
	private ArrayList<WbElementInfo> elements;
	private LayoutAttributes attributes;
	
	/**
	 * 是否为demo类型
	 */
	private boolean pageMode = false;

	/**
	 * @param context
	 * @param elements 元素列表
	 * @param x layout属性x坐标
	 * @param y layout属性y坐标
	 * @param width layout的宽
	 * @param height layout的高
	 * @param needAutoFill 是否自动填充
	 * @param isDemoType 是否为demo类型
	 * @param bitmapPool 图片池
     */
	public WhiteBoardView(Context context, ArrayList<WbElementInfo> elements, int x, int y, int width, int height, boolean needAutoFill, boolean isDemoType, BitmapPool bitmapPool) 
	{
		super(context);
		init(context, elements, x, y, width, height, needAutoFill, isDemoType, bitmapPool);
	}

	/**
	 * 初始化
	 * @param context
	 * @param elements 元素列表
	 * @param x layout属性x坐标
	 * @param y layout属性y坐标
	 * @param width layout的宽
	 * @param height layout的高
	 * @param needAutoFill 是否自动填充
	 * @param isDemoType 是否为demo类型
	 * @param bitmapPool 图片池
	 */
	private void init(Context context, ArrayList<WbElementInfo> elements, int x, int y, int width, int height, boolean needAutoFill, boolean isDemoType, BitmapPool bitmapPool) 
	{
		this.elements = elements;
		this.bitmapPool = bitmapPool;

		// 初始化layout
		float scale = ScreenScale.calculateScale(width, height, needAutoFill);
		this.width = (int) (width * scale);
		this.height = (int) (height * scale);
		
		drawnIds = new SparseIntArray();
		if (needAutoFill) 
		{
			// Auto-fill ignores x and y and centres the scaled box: with a screen width of 1920
			// and a width of 1200, the offset is (1920-1200)/2 = 360.
			offsetX = (int) ((ScreenScale.getInstance().getScreenWidth() - this.width) / 2f);
			offsetY = (int) ((ScreenScale.getInstance().getScreenHeight() - this.height) / 2f);
		} 
		else 
		{
			offsetX = x;
			offsetY = y;
		}

		// 初始化drawPainter
		painter = HJPainter.build().setProxy(this).setBitmapPool(bitmapPool).build();
		
		//执行Layout效果
		updateLayout(false);
		
		//DemoType
		pageMode = isDemoType;
		
		Logger2.log("WhiteBoardView init");
	}
	
	/**
	 * 传入时间更新画图元素
	 * @param currentTime
	 */
	public void updateAt(int currentTime)
	{
		if(pageMode){
			updateTypeOneAt(currentTime);
		}else{
			updateElementsAt(currentTime);
		}
	}
	
	/**
	 * 设置画图Layout属性
	 * @param attributes layout属性
	 */
	public void setLayoutAttributes(LayoutAttributes attributes)
	{
		if(attributes == null) return;
		// Null is ignored, and so are attributes with the same width and height as the stored
		// ones, even if x, y or auto-adjust differ.
		if(this.attributes != null && this.attributes.getWidth() == attributes.getWidth() && this.attributes.getHeight() == attributes.getHeight() )
		{
			return;
		}
		
		this.attributes = attributes;
		int width = (int)attributes.getWidth();
		int height = (int)attributes.getHeight();
		boolean needAutoFill = attributes.getIsAutoAdjust();
		
		// 初始化layout
		float scale = ScreenScale.calculateScale(width, height, needAutoFill);
		int tmpWidth = (int) (width * scale);
		int tmpHeight = (int) (height * scale);
		
		int tmpX = 0, tmpY = 0;
		if (needAutoFill)
		{
			tmpX = (int) ((ScreenScale.getInstance().getScreenWidth() - tmpWidth) / 2f);
			tmpY = (int) ((ScreenScale.getInstance().getScreenHeight() - tmpHeight) / 2f);
		} 
		else 
		{
			tmpX = (int)attributes.getX();
			tmpY = (int)attributes.getY();
		}
		
		this.width = tmpWidth;
		this.height = tmpHeight;
		this.offsetX = tmpX;
		this.offsetY = tmpY;
		
		// Passing true forces new layout params because the size or offset changed, even if the
		// screen scale did not.
		updateLayout(true);
	}
	
	/**
	 * 针对type==1的时候更新画图元素
	 * @param currentTime
	 */
	private void updateTypeOneAt(int currentTime)
	{
		boolean hasDraw = false;
		int i = 0;
		try
		{
			for(i=0; i<elements.size(); i++)
			{
				WbElementInfo element = elements.get(i);
				// Iteration stops at the first element whose type is not 1; later elements are not
				// examined and the removal below is skipped.
				if(element.getType() != 1)
				{
					return;
				}
				
				// Element times are in seconds and become milliseconds to compare with
				// currentTime; this window is inclusive at both ends.
				double drawTime = element.getDrawTime()*1000.0d;
				double eraseTime = element.getEraseTime()*1000.0d;
				if(currentTime >= drawTime && currentTime <= eraseTime)
				{
					// Example with draw at 2 s and erase at 5 s: updateAt(3000) paints and stores
					// 2000, then updateAt(4000) finds 2000 stored and returns without repainting.
					if(this.currentTime==drawTime)
					{
						return;
					}
					//在范围区间内
					HashMap<String, String> config = new HashMap<String, String>();
					config.put("type", (int) element.getType() + "");
					config.put("points", element.getPoints());
					// The painter is cleared and the element re-added under fixed id 1, so at most
					// one type-1 element is shown at a time.
					painter.clear();
					painter.addElements(1, config);
					this.currentTime = drawTime;
					
					hasDraw = true;
				}
			}
			
			if(!hasDraw)
			{
				painter.removeElement(1);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 针对type!=1的时候更新画图元素
	 * @param currentTime
	 */
	private void updateElementsAt(int currentTime)
	{
		int i = 0;
		try
		{
			for(i=0; i<elements.size(); i++)
			{
				WbElementInfo element = elements.get(i);
				// Stops at the first type-1 element and leaves the later elements untouched.
				if(element.getType() == 1)
				{
					return;
				}
				
				double drawTime = element.getDrawTime()*1000.0d;
				double eraseTime = element.getEraseTime()*1000.0d;
				int id = element.getId();
				
				// A zero draw time means visible from the start and a zero erase time means never
				// erased; otherwise the window is [draw, erase). E.g. with draw at 1.5 s and erase
				// at 0, the element is removed at 1000 ms and stays from 1500 ms on.
				boolean inside = (drawTime==0 || currentTime >= drawTime) && (eraseTime==0 || currentTime < eraseTime);
				
				if(inside)
				{
					//在范围区间内
					HashMap<String, String> config = new HashMap<String, String>();
					config.put("type", (int) element.getType() + "");
					config.put("color", element.getColor() + "");
					config.put("pen", element.getPen() + "");
					config.put("points", element.getPoints() + "");
					config.put("text", element.getText() + "");
					config.put("font", (int) element.getFont() + "");
					
					// Elements are added only on entering the window, so later ticks inside it do
					// not re-add them; outside the window, removeElement runs on every tick and
					// resets the flag.
					if(drawnIds.get(id) == 0)
					{
						painter.addElements(id, config);
						drawnIds.put(id, 1);
					}
				}
				else
				{
					painter.removeElement(id);
					drawnIds.put(id, 0);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 释放画图组件资源
	 */
	public void release()
	{
		Logger2.log("WhiteBoardView destory");
		if(elements != null)
		{
			elements.clear();
			elements = null;
		}

		if(painter != null)
		{
			painter.clear();
			painter.destroy();
			painter = null;
		}
		
		if(drawnIds != null)
		{
			drawnIds.clear();
			drawnIds = null;
		}
	}

	/**
	 * 清理画图组件
	 */
	public void clearPainter()
	{
		if(painter!=null)
		{
			painter.clear();
		}
	}
	
	/**
	 * 更新画图组件Layout数据
	 */
	private void updateLayout(boolean xyChange)
	{
		float newScale = ScreenScale.getScale();
		if (this.scale != newScale || xyChange)
		{
			// Translation is rescaled by the ratio of new to old scale, e.g. 2.0 to 1.5 gives
			// 0.75; on the first apply the old scale is the sentinel, so the new scale itself is
			// the factor.
			float ratio = this.scale > 0 ? newScale / this.scale : newScale;
			this.scale = newScale;

			// Offset and size are converted from layout coordinates to screen pixels, and the
			// painter range below uses the same converted size.
			setLayoutParams(LayoutParamsFactory.create(ScreenScale.getInstance().toScreenX(offsetX), ScreenScale.getInstance().toScreenY(offsetY), ScreenScale.getInstance().toScreenX(width), ScreenScale.getInstance().toScreenY(height)));

			// 按缩放比例修正平移量
			setTranslationX(getTranslationX() * ratio);
			setTranslationY(getTranslationY() * ratio);

			if (painter != null)
			{
				painter.setRange(ScreenScale.getInstance().toScreenX(width), ScreenScale.getInstance().toScreenY(height));
			}
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) 
	{
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// Nothing is drawn until the painter has attached its handler.
		if (contextHandler != null) {
			contextHandler.draw(canvas);
		}
	}

	/**
	 * 设置HandlerProcessor
	 * @param contextHandler
	 */
	@Override
	public void attachGraphicContextHandler(GraphicContextHandler contextHandler) 
	{
		this.contextHandler = contextHandler;
	}

	@Override
	public void graphicContextInvalidate() 
	{
		// postInvalidate can be called from a non-UI thread and schedules the redraw on the UI
		// thread.
		postInvalidate();
	}

	@Override
	public void onRefresh()
	{
		// The layout is reapplied only if the global scale changed since it was last applied.
		updateLayout(false);
	}
}

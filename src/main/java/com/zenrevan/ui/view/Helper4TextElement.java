/*
 * Turns a text element node into HTML plus layout values and hands them to a TextReadyListener,
 * and attaches link handlers to rendered text. showTextElement reads position and size, swaps in
 * the user name, rewrites paragraph tags, then takes the line spacing and alignment from the
 * markup. applyLinkSpans swaps every URLSpan for an HJURLSpan, which handles event:dict and
 * event:note links itself and passes other URLs to the default handler.
 */
package com.zenrevan.ui.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import core.ContentNode;
import core.Logger2;
import core.AttributeReader;
import core.AttributeName;
import core.TagName;
import core.TypeValue;
import core.StringUtils;
import core.HtmlConverter;
import core.PreferenceStore;
import core.PopupFactory;

public class Helper4TextElement {
	
	public interface TextReadyListener {
		/***
		 * 
		 * @param text 文本内容
		 * @param lineSpacingMultiplier 行间距
		 * @param gravity view就绪后需要设置的gravity，可以直接用在setGravity里
		 * @param x
		 * @param y
		 * @param width
		 * @param height
		 */
		public void onTextReady( String text,
                float lineSpacingMultiplier,
                int gravity,
                int x,
                int y,
                int width,
                int height );
	}
	public static void showTextElement ( Context activity,
	                                     ContentNode datum,
	                                     TextReadyListener listener )
	{
		if ( listener == null || activity == null || datum == null ) {
			return;
		}

		// These defaults hold unless the markup sets a leading value or an alignment.
		float lineSpacingMultiplier = 2.0f;
		String gravityText = "left";
		int gravity = 0;
		int x = 0;
		int y = 0;
		int width = 0;
		int height = 0;

		x = AttributeReader.getInt( datum,
				                    AttributeName.ELEMENT_ATTRIBUTE_X.toString( ),
				                    0 );

		y = AttributeReader.getInt( datum,
				                    AttributeName.ELEMENT_ATTRIBUTE_Y.toString( ),
				                    0 );

		width = AttributeReader.getInt( datum,
				                        AttributeName.ELEMENT_ATTRIBUTE_WIDTH.toString( ),
				                        0 );

		height = AttributeReader.getInt( datum,
				                         AttributeName.ELEMENT_ATTRIBUTE_HEIGHT.toString( ),
				                         0 );
		// The height is always padded by 20, even when no attribute is present.
		height += 20;

		String type = AttributeReader.getString( datum,
				                                 AttributeName.ELEMENT_ATTRIBUTE_TYPE.toString( ) );

		// Types other than text and textarea get a null text with spacing 1.0 and gravity 0.
		if ( TypeValue.ELEMENT_TYPE_VALUE_TEXT.toString( ).equals( type )
				|| TypeValue.ELEMENT_TYPE_VALUE_TEXTAREA.toString( ).equals( type ) ) {
			ContentNode p = datum.getChildByIndex( TagName.TAG_CONTENT.toString( ),
					                               0 );
			// With no first content child, the listener is not called at all.
			if ( p != null ) {
				String html = p.getText( );
				// Empty content is passed as it is, with spacing 1.0 and gravity 0.
				if ( StringUtils.isEmpty( html ) ) {
					listener.onTextReady( html,
							              1.0f,
							              0,
							              x,
							              y,
							              width,
							              height );
					return;
				}
				html = StringUtils.normalize( html );
				// 替换名称
				String n = PreferenceStore.getString( activity,
						                              "current_user_name",
						                              "no name" );
				// {user} is replaced with the stored user name, or "no name" if none is stored.
				html = html.replace( "{user}",
						             n );
				// 支持段落格式
				html = html.replace( "<P",
						             "<d" );
				html = html.replace( "</P>",
						             "</d><br/>" );
				// 读取 行间距并且 预存
				String searchingCriteria = "<TEXTFORMAT LEADING=\"(\\d+)\">";
				// 生成 正则
				Pattern mLeadingPattern = Pattern.compile( searchingCriteria );
				// 搜索
				Matcher mLeadingMatcher = mLeadingPattern.matcher( html );
				// Only the first LEADING value is used, and its digits become the multiplier as
				// they stand; LEADING="2" gives 2.0.
				if ( mLeadingMatcher.find( ) ) {
					lineSpacingMultiplier = Float.parseFloat(mLeadingMatcher.group( 1 ) );
				}
				html =  HtmlConverter.convert( html );
				// 判断 行左右居中 对齐
				final String ALIGN_LEFT = "LEFT";
				final String ALIGN_CENTER = "CENTER";
				final String ALIGN_RIGHT = "RIGHT";

				// 生成 正则
				searchingCriteria = "<d ALIGN=\"(LEFT|CENTER|RIGHT)\">";
				Pattern mLeftPattern = Pattern.compile( searchingCriteria );
				// 搜索
				Matcher mLeftMatcher = mLeftPattern.matcher( html );
				gravityText = "left";
				// The search runs on the converted HTML and takes only the first aligned
				// paragraph; with no match, the default left applies.
				if ( mLeftMatcher.find( ) ) {
					gravityText = mLeftMatcher.group( 1 );
				}
				// 设置
				if ( gravityText.equalsIgnoreCase( ALIGN_LEFT ) ) {
					gravity = Gravity.LEFT;
					width += 20;
				} else if ( gravityText.equalsIgnoreCase( ALIGN_CENTER ) ) {
					gravity = Gravity.CENTER;
				} else if ( gravityText.equalsIgnoreCase( ALIGN_RIGHT ) ) {
					gravity = Gravity.RIGHT;
				}

				listener.onTextReady( html,
									  lineSpacingMultiplier,
									  gravity,
						              x,
						              y,
						              width,
						              height );
			}
		} else {
			listener.onTextReady( null,
					              1.0f,
					              0,
					              x,
					              y,
					              width,
					              height );
		}
	}

	/**
	 * 为HTML内容中的超链接指定触发响应事件
	 * 
	 * @param view
	 *            装载HTML内容的View(如:TextView)
	 * @param text
	 *            要转换的Html 文本
	 */
	public static void applyLinkSpans( TextView view,
	                                   CharSequence text,
	                                   TextView.BufferType bufferType )
	{
		// Text that is not Spannable is ignored, and nothing is set on the view.
		if ( text instanceof Spannable ) {
			int end = text.length( );
			Spannable sp = ( Spannable ) text;
			URLSpan[] urls = sp.getSpans( 0,
					                      end,
					                      URLSpan.class );
			// The original spans are removed from the copy before the replacements are added, so
			// each link keeps one span.
			SpannableStringBuilder style = new SpannableStringBuilder( text );
			if ( urls.length > 0 ) {
				// The link movement method is set only when there are links; the text is set in
				// both cases.
				view.setMovementMethod( LinkMovementMethod.getInstance( ) );
				// 先清除原有的span，不然出现URL大杂烩情况;
				for ( URLSpan span : urls ) {
					style.removeSpan( span );
				}
				for ( URLSpan span : urls ) {
					HJURLSpan hjSpan = new HJURLSpan( view,
							                          span.getURL( ) );
					// Each new span takes the old span's range, and SPAN_EXCLUSIVE_INCLUSIVE lets
					// text typed at its end join the link.
					style.setSpan( hjSpan,
							       sp.getSpanStart( span ),
							       sp.getSpanEnd( span ),
							       Spannable.SPAN_EXCLUSIVE_INCLUSIVE );
				}
			}
			view.setText( style,
					      bufferType );
		}
	}

	/**
	 * 自定义URL标签,处理event:链接
	 */
	static class HJURLSpan extends URLSpan {

		private String url = null;
		/**
		 * The view supplies the context and anchor for the note popup.
		 */
		private View view = null;

		public HJURLSpan( View v,
		                  String url )
		{
			super( url );
			this.view = v;
			this.url = url;
		}

		@Override
		public void onClick( View widget )
		{
			// Dictionary links only log a message.
			if ( url.indexOf( "event:dict" ) != -1 ) {
				Logger2.info( "\u6682\u65f6\u4e0d\u652f\u6301\u5c0fD\u67e5\u8bcd~" );

			} else if ( url.indexOf( "event:note" ) != -1 ) {
				// Note links are split on "||" and the third piece is shown in a centered popup;
				// example: "event:note||a||Hello" shows "Hello".
				String[] strs = url.split( "\\|\\|" );
				Logger2.info( "strs[2]:" + strs[2] );
				Context context = view.getContext( );
				PopupFactory.createPopup( context,
						                  strs[2] ).showAtLocation( view,
							                                        Gravity.CENTER,
							                                        0,
							                                        0 );

			} else {
				// Other URLs go to URLSpan's default click handling; if no activity can handle the
				// link, the exception is caught and printed.
				try {
					super.onClick( widget );
				} catch ( ActivityNotFoundException e ) {
					e.printStackTrace( );
				}
			}
		}
	}
}

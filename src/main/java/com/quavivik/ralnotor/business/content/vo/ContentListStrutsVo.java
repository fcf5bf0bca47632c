package com.quavivik.ralnotor.business.content.vo;

import com.quavivik.ralnotor.model.content.ContentUnitListVo;

import java.util.List;

import o.KeepModel;

/**
 * 内容合集结构
 * 
 */
@KeepModel
public class ContentListStrutsVo {

	private long seriesId;
	
	/**1 直播富文本类型*/
	private int showType;
	
	/**
	 * This is null until setUnitList is called; check it before iterating.
	 */
	private List<ContentUnitListVo> unitList;

	/**
	 * Getter method for property <tt>seriesId</tt>.
	 * 
	 * @return property value of seriesId
	 */
	public long getSeriesId() {
		return seriesId;
	}

	/**
	 * Setter method for property <tt>seriesId</tt>.
	 * 
	 * @param seriesId
	 *            value to be assigned to property seriesId
	 */
	public void setSeriesId(long seriesId) {
		this.seriesId = seriesId;
	}

	/**
	 * Getter method for property <tt>showType</tt>.
	 * 
	 * @return property value of showType
	 */
	public int getShowType() {
		return showType;
	}

	/**
	 * Setter method for property <tt>showType</tt>.
	 * 
	 * @param showType
	 *            value to be assigned to property showType
	 */
	public void setShowType(int showType) {
		this.showType = showType;
	}

	/**
	 * Getter method for property <tt>unitList</tt>.
	 * 
	 * @return property value of unitList
	 */
	public List<ContentUnitListVo> getUnitList() {
		return unitList;
	}

	/**
	 * Setter method for property <tt>unitList</tt>.
	 * 
	 * @param unitList
	 *            value to be assigned to property unitList
	 */
	public void setUnitList(List<ContentUnitListVo> unitList) {
		this.unitList = unitList;
	}

	/**
	 * 是否直播富文本类型
	 * 
	 * @return showType 为 1 时返回 true
	 */
	public boolean isRichStyle() {

		// An unset showType is 0, so it gives false, as does every value other than 1.
		return showType == 1;
	}

}

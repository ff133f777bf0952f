/*
 * Links one video code to one type code with an integer sort position, as a plain mutable bean.
 */
package com.nortaza.vcms.model;

/**
 * 视频标签中间表
 *
 */
public class VideoTag
{
	/**
	 * With the no-argument constructor both codes stay empty strings and SortIndex stays zero.
	 */
	private String VideoCode = "", TypeCode = "";
	private int SortIndex;
	
	public VideoTag()
	{
		super();
	}
	
	public VideoTag(String videoCode, String typeCode, int sortIndex)
	{
		super();
		VideoCode = videoCode;
		TypeCode = typeCode;
		SortIndex = sortIndex;
	}
	public String getVideoCode()
	{
		return VideoCode;
	}

	public void setVideoCode(String videoCode)
	{
		VideoCode = videoCode;
	}

	public String getTypeCode()
	{
		return TypeCode;
	}

	public void setTypeCode(String typeCode)
	{
		TypeCode = typeCode;
	}

	public int getSortIndex()
	{
		return SortIndex;
	}

	public void setSortIndex(int sortIndex)
	{
		SortIndex = sortIndex;
	}

}

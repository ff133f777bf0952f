/*
 * Describes one channel or content type for display: its code and name, an integer sort position,
 * two display flags and the path and file name of its image. The constructors and accessors only
 * copy values in and out, with no checks.
 */
package com.nortaza.vcms.model;

public class ChannelConf {
	private String TypeCode;
	private String TypeName;
	/**
	 * Not assigned by the no-arg constructor, so it starts at 0 there.
	 */
	private int SortIndex;	
	private String ShowFlag;
	private String CommonFlag;
	private String ImageFPath;
	private String ImageFName;
	
	public ChannelConf(){
		TypeCode = "";
		TypeName = "";
		ShowFlag = "";
		CommonFlag = "";
		ImageFPath = "";
		ImageFName = "";
	}
	
	/**
	 * The ShowHomeFlag argument lands in ShowFlag and ShowCommonFlag in CommonFlag;
	 * getShowHomeFlag and getShowCommonFlag read those same two fields back.
	 */
	public ChannelConf(String TypeCode, String TypeName,int SortIndex,String ShowHomeFlag,String ShowCommonFlag,
			String ImageFPath,String ImageFName){
		this.TypeCode = TypeCode;
		this.TypeName = TypeName;
		this.SortIndex = SortIndex;
		this.ShowFlag = ShowHomeFlag;
		this.CommonFlag = ShowCommonFlag;
		this.ImageFPath = ImageFPath;
		this.ImageFName = ImageFName;
	}

	public String getTypeCode() {
		return TypeCode;
	}

	public void setTypeCode(String typeCode) {
		TypeCode = typeCode;
	}

	public String getTypeName() {
		return TypeName;
	}

	public void setTypeName(String typeName) {
		TypeName = typeName;
	}
	
	public int getSortIndex() {
		return SortIndex;
	}

	public void setSortIndex(int sortIndex) {
		SortIndex = sortIndex;
	}
	
	public String getShowHomeFlag() {
		return ShowFlag;
	}

	public void setShowHomeFlag(String ShowHomeFlag) {
		this.ShowFlag = ShowHomeFlag;
	}
	
	public String getShowCommonFlag() {
		return CommonFlag;
	}

	public void setShowCommonFlag(String ShowCommonFlag) {
		this.CommonFlag = ShowCommonFlag;
	}
	
	public String getImageFName() {
		return ImageFName;
	}

	public void setImageFName(String ImageFName) {
		this.ImageFName = ImageFName;
	}
	
	public String getImageFPath() {
		return ImageFPath;
	}

	public void setImageFPath(String ImageFPath) {
		this.ImageFPath = ImageFPath;
	}
	
}

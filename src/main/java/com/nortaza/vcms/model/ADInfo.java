/*
 * Holds one advertisement slot's settings as plain strings: the page and ad codes, a sequence
 * number, the link with its target type, and the image's web path and file name, plus an optional
 * ad text. Either constructor leaves every field non-null when given non-null arguments, and the
 * getters and setters just read and replace single fields.
 */
package com.nortaza.vcms.model;

public class ADInfo {
	private String PageCode;
	private String ADCode;
	/**
	 * Kept as text, so any numeric ordering by sequence number has to parse it first.
	 */
	private String SeqNo;
	private String RelativeLinkURL;
	private String TargetType;
	private String WebPath;
	private String FileName;
	private String AdWords;//广告语
	
	/**
	 * Starting every field at "" lets callers concatenate or compare without null checks.
	 */
	public ADInfo(){
		this.PageCode = "";
		this.ADCode  = "";
		this.SeqNo  = "";
		this.RelativeLinkURL  = "";
		this.TargetType  = "";
		this.WebPath  = "";
		this.FileName  = "";
		this.AdWords = "";
	}
	
	/**
	 * AdWords is not a parameter here and starts as "", so ad text must be supplied afterwards
	 * through setAdWords.
	 */
	public ADInfo(String PageCode, String ADCode,String SeqNo,String RelativeLinkURL,
			String TargetType, String WebPath, String FileName){
		this.PageCode = PageCode;
		this.ADCode  = ADCode;
		this.SeqNo = SeqNo;
		this.RelativeLinkURL  = RelativeLinkURL;
		this.TargetType  = TargetType;
		this.WebPath  = WebPath;
		this.FileName  = FileName;
		this.AdWords = "";
	}

	public String getPageCode() {
		return PageCode;
	}

	public void setPageCode(String pageCode) {
		PageCode = pageCode;
	}

	public String getADCode() {
		return ADCode;
	}

	public void setADCode(String aDCode) {
		ADCode = aDCode;
	}

	public String getSeqNo() {
		return SeqNo;
	}

	public void setSeqNo(String seqNo) {
		SeqNo = seqNo;
	}

	public String getRelativeLinkURL() {
		return RelativeLinkURL;
	}

	public void setRelativeLinkURL(String relativeLinkURL) {
		RelativeLinkURL = relativeLinkURL;
	}

	public String getTargetType() {
		return TargetType;
	}

	public void setTargetType(String targetType) {
		TargetType = targetType;
	}

	public String getWebPath() {
		return WebPath;
	}

	public void setWebPath(String webPath) {
		WebPath = webPath;
	}

	public String getFileName() {
		return FileName;
	}

	public void setFileName(String fileName) {
		FileName = fileName;
	}

	public String getAdWords() {
		return AdWords;
	}

	public void setAdWords(String adWords) {
		AdWords = adWords;
	}
}

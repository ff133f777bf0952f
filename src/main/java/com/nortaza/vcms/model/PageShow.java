/*
 * Carries one cached page as three strings, a type code, a page name and the content, each stored
 * and returned as given, with no parsing.
 */
package com.nortaza.vcms.model;

/**
 * 页面展示缓存: 按 TypeCode 存储页面的 JSON 内容
 */
public class PageShow {
	private String TypeCode;
	private String PageName;
	private String Content;

	public String getTypeCode() {
		return TypeCode;
	}

	public void setTypeCode(String typeCode) {
		TypeCode = typeCode;
	}

	public String getPageName() {
		return PageName;
	}

	public void setPageName(String pageName) {
		PageName = pageName;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

}

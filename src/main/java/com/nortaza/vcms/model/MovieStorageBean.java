/*
 * Carries one movie-library filter option as three strings (type code, type name and sort index),
 * each behind a setter that stores the value unchecked.
 */
package com.nortaza.vcms.model;

/**
 * 片库筛选条件
 */
public class MovieStorageBean {
	private String TypeCode;
	private String TypeName;
	/**
	 * The sort index is a String, so if it is compared as text, "10" sorts before "9".
	 */
	private String SortIndex;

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

	public String getSortIndex() {
		return SortIndex;
	}

	public void setSortIndex(String sortIndex) {
		SortIndex = sortIndex;
	}

}

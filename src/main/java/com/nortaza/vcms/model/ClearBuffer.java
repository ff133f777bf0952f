/*
 * Holds one row of a cache-clearing list: a name, a size kept as a long, and a flag, each behind a
 * plain getter and setter.
 */
package com.nortaza.vcms.model;

/**
 * 清除缓存的一行: 名称, 大小(字节), 是否可清除
 */
public class ClearBuffer {
	private String name;
	private long num;
	private boolean flag;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getNum() {
		return num;
	}

	public void setNum(long num) {
		this.num = num;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

}

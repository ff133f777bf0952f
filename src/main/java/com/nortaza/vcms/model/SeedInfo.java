/*
 * Holds a customer's points state: current level name and the gap to the next level, the next
 * level's name and its requirement, a total, several separate point buckets and the points already
 * spent. Each value is set independently, and toString prints a subset of the fields.
 */
package com.nortaza.vcms.model;

public class SeedInfo {
	/**
	 * Typed as int here, whereas other records carry customer ids as Strings, so callers must
	 * convert between them.
	 */
	private int CustID;
	private int SeqNo;
	private String PLevelName = "";	//当前点数等级
	private int distance;//距离下一等级的点数
	private String nextPLevelName = "";  //为下一等级的名称
	private int nextDistance;//需要多少点下一等级
	/**
	 * Stored on its own; setting the bucket fields does not update this total, so callers keep it
	 * consistent.
	 */
	private int CurrPointSum;
	private int CurrPoint00;
	private int CurrPoint01;
	private int CurrPoint1112;
	/**
	 * Not printed by toString.
	 */
	private int CurrPoint14;
	private int SpendPoint;  //已使用种子数据项
	
	
	public int getCurrPoint14() {
		return CurrPoint14;
	}
	public void setCurrPoint14(int currPoint14) {
		CurrPoint14 = currPoint14;
	}
	public int getCustID() {
		return CustID;
	}
	public void setCustID(int custID) {
		CustID = custID;
	}
	public int getCurrPointSum() {
		return CurrPointSum;
	}
	public void setCurrPointSum(int currPointSum) {
		CurrPointSum = currPointSum;
	}
	public int getCurrPoint00() {
		return CurrPoint00;
	}
	public void setCurrPoint00(int currPoint00) {
		CurrPoint00 = currPoint00;
	}
	public int getCurrPoint01() {
		return CurrPoint01;
	}
	public void setCurrPoint01(int currPoint01) {
		CurrPoint01 = currPoint01;
	}
	public int getCurrPoint1112() {
		return CurrPoint1112;
	}
	public void setCurrPoint1112(int currPoint1112) {
		CurrPoint1112 = currPoint1112;
	}
	public int getSeqNo() {
		return SeqNo;
	}
	public void setSeqNo(int seqNo) {
		SeqNo = seqNo;
	}
	public String getPLevelName() {
		return PLevelName;
	}
	public void setPLevelName(String pLevelName) {
		PLevelName = pLevelName;
	}
	public int getDistance() {
		return distance;
	}
	public void setDistance(int distance) {
		this.distance = distance;
	}
	public String getNextPLevelName() {
		return nextPLevelName;
	}
	public void setNextPLevelName(String nextPLevelName) {
		this.nextPLevelName = nextPLevelName;
	}
	public int getNextDistance() {
		return nextDistance;
	}
	public void setNextDistance(int nextDistance) {
		this.nextDistance = nextDistance;
	}
	
	public int getSpendPoint() {
		return SpendPoint;
	}
	public void setSpendPoint(int spendPoint) {
		SpendPoint = spendPoint;
	}
	/**
	 * The text starts with "MySeedInfo" and omits nextPLevelName, nextDistance, CurrPoint14 and
	 * SpendPoint.
	 */
	@Override
	public String toString() {
		return "MySeedInfo [CustID=" + CustID + ", SeqNo=" + SeqNo
				+ ", PLevelName=" + PLevelName + ", distance=" + distance
				+ ", CurrPointSum=" + CurrPointSum + ", CurrPoint00="
				+ CurrPoint00 + ", CurrPoint01=" + CurrPoint01
				+ ", CurrPoint1112=" + CurrPoint1112 + "]";
	}
	
}

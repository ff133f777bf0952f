/*
 * Holds one customer's entitlement from an order: customer id, order number, product code, a
 * validity window given as start and end strings, a point count, and who created it and when it
 * was created and last changed. Every value is stored as given; no date parsing and no check that
 * the start comes before the end take place here.
 */
package com.nortaza.vcms.model;

public class CustAccount {
	private String CustID;
	private String OrderNo;
	private String ProdCode;
	private String VStartDate;
	private String VEndDate;
	/**
	 * Left at 0 by the no-arg constructor, which only clears the String fields.
	 */
	private int Points;	
	private String Creator;
	private String CreateTime;
	private String LastTime;
	
	public CustAccount(){
		CustID = "";
		ProdCode = "";
		OrderNo = "";
		VStartDate = "";
		VEndDate = "";
		Creator = "";		
		CreateTime = "";
		LastTime = "";		
	}
	
	/**
	 * Arguments are positional and mostly Strings, so swapping OrderNo and ProdCode, or the two
	 * dates, compiles silently and stores wrong data.
	 */
	public CustAccount(String CustID,String OrderNo,String ProdCode,String VStartDate,String VEndDate,int Points,
			String Creator,String CreateTime,String LastTime){
		this.CustID = CustID;
		this.OrderNo = OrderNo;
		this.ProdCode = ProdCode;
		this.VStartDate = VStartDate;
		this.VEndDate = VEndDate;
		this.Points = Points;
		this.Creator = Creator;
		this.CreateTime = CreateTime;
		this.LastTime = LastTime;
	}

	public String getCustID() {
		return CustID;
	}

	public void setCustID(String CustID) {
		this.CustID = CustID;
	}

	public String getOrderNo() {
		return OrderNo;
	}

	public void setOrderNo(String OrderNo) {
		this.OrderNo = OrderNo;
	}
	
	public String getProdCode() {
		return ProdCode;
	}

	public void setProdCode(String ProdCode) {
		this.ProdCode = ProdCode;
	}

	public String getVStartDate() {
		return VStartDate;
	}

	public void setVStartDate(String VStartDate) {
		this.VStartDate = VStartDate;
	}
	
	public String getVEndDate() {
		return VEndDate;
	}

	public void setVEndDate(String VEndDate) {
		this.VEndDate = VEndDate;
	}

	public int getPoints() {
		return Points;
	}

	public void setPoints(int Points) {
		this.Points = Points;
	}
	
	public String getCreator() {
		return Creator;
	}

	public void setCreator(String Creator) {
		this.Creator = Creator;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String CreateTime) {
		this.CreateTime = CreateTime;
	}

	public String getLastTime() {
		return LastTime;
	}

	public void setLastTime(String LastTime) {
		this.LastTime = LastTime;
	}	
}

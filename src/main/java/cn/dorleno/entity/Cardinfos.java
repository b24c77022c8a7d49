/*
 * Holds one bank card record of a merchant as plain strings: account holder, account number, bank
 * and branch names and IDs, region codes and a default flag, all read and written through paired
 * getters and setters that do no checks.
 */
package cn.dorleno.entity;

public class Cardinfos {
	/**
	 * 银行开户名
	 */
	private String openAcctName;
	/**
	 * 是否默认借记卡
	 */
	private String isDefault;
	/**
	 * 借记卡ID
	 */
	private String liqCardId;
	/**
	 * 银行名称
	 */
	private String openBankName;
	/**
	 * 银行支行名称
	 */
	private String openBranchName;
	
	
	
	
	/**
	 * 银行账号
	 */
	private String openAcctId;
	
	/**
	 * 银行支行ID信息
	 */
	private String openBranchId;
	
	/**
	 * 银行ID信息
	 */
	private String openBankId;
	
	/**
	 * 银行开户区县代码
	 */
	private String openAreaId;
	
	/**
	 * 银行开户省份行政代码
	 */
	private String openProvId;
	
	
	/**
	 * Fills only five fields, taking the account number first although it is declared later;
	 * branch, bank ID, area and province stay null until their setters run. All arguments are
	 * Strings, so two swapped arguments still compile.
	 */
	public Cardinfos(String openAcctId,String openAcctName,String isDefault,String liqCardId,String openBankName){
		this.openAcctId = openAcctId;
		this.openAcctName = openAcctName;
		this.isDefault = isDefault;
		this.liqCardId = liqCardId;
		this.openBankName = openBankName;
	}
	
	
	
	public String getOpenAcctId() {
		return openAcctId;
	}



	public void setOpenAcctId(String openAcctId) {
		this.openAcctId = openAcctId;
	}



	public String getOpenBranchId() {
		return openBranchId;
	}



	public void setOpenBranchId(String openBranchId) {
		this.openBranchId = openBranchId;
	}



	public String getOpenBankId() {
		return openBankId;
	}



	public void setOpenBankId(String openBankId) {
		this.openBankId = openBankId;
	}



	public String getOpenAreaId() {
		return openAreaId;
	}



	public void setOpenAreaId(String openAreaId) {
		this.openAreaId = openAreaId;
	}



	public String getOpenAcctName() {
		return openAcctName;
	}



	public void setOpenAcctName(String openAcctName) {
		this.openAcctName = openAcctName;
	}



	/**
	 * isDefault is a String, not a boolean; which values mean default is up to the code that sets
	 * it.
	 */
	public String getIsDefault() {
		return isDefault;
	}



	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}



	public String getOpenProvId() {
		return openProvId;
	}



	public void setOpenProvId(String openProvId) {
		this.openProvId = openProvId;
	}



	public String getLiqCardId() {
		return liqCardId;
	}



	public void setLiqCardId(String liqCardId) {
		this.liqCardId = liqCardId;
	}



	public String getOpenBankName() {
		return openBankName;
	}



	public void setOpenBankName(String openBankName) {
		this.openBankName = openBankName;
	}



	public String getOpenBranchName() {
		return openBranchName;
	}



	public void setOpenBranchName(String openBranchName) {
		this.openBranchName = openBranchName;
	}

	
	
}

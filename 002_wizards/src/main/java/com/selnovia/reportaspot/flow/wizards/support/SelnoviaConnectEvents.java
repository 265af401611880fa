/*
 * Each constant pairs an event with the simple class name of its DTO and a label for the UI.
 * WorkflowTestHelperClassCodeGenerator uses getDtoClassName to name the DTO type, its getter and
 * its postEvent signature, so these names must match real classes in the dto package. Several
 * constants share a DTO name, and the six issue constants also share one label.
 */
package com.selnovia.reportaspot.flow.wizards.support;

/**
 * An enum containing events sent over the Selnovia Connect API.
 * 
 */
public enum SelnoviaConnectEvents {

	//Issues
	CONNECT_CREATE_GRAFFITI_ISSUE("CreateIssueDto","Report Premise Outage"),
	CONNECT_CREATE_SAFETY_ISSUE("CreateIssueDto","Report Premise Outage"),
	CONNECT_CREATE_STREETLIGHT_ISSUE("CreateIssueDto","Report Premise Outage"),
	CONNECT_CREATE_ENERGY_THEFT_ISSUE("CreateIssueDto","Report Premise Outage"),
	CONNECT_CREATE_COMPLETE_OUTAGE_ISSUE("CreateIssueDto","Report Premise Outage"),
	CONNECT_CREATE_PARTIAL_OUTAGE_ISSUE("CreateIssueDto","Report Premise Outage"),
	
	//Alerts
	CONNECT_REGISTER_FOR_OUTAGE("RegisterForOutageDto","Subscribe for Outage"),


	//Outage
	CONNECT_SEARCH_ADDRESS_OUTAGE("SearchAddressOutageDto","Search Premise Outage by Address"),
	CONNECT_SEARCH_OUTAGE("SelnoviaOutageDto","Search Premise Outage"),
	
	//Accounts
	CONNECT_GET_USER_ACCOUNTS("AccountSummaryDto","Get Accounts for User"),
	CONNECT_GET_SINGLE_ACCOUNT("AccountSummaryDto","Get Single Account for User"),
	CONNECT_GET_ANONYMOUS_ACCOUNTS("AccountSummaryDto","Get Anonymous Account"),
	CONNECT_GET_ACCOUNT_BILLS("GetUserAccountBillsDto","Get Account Bills"),
	CONNECT_GET_ACCOUNT_SERVICES("GetAccountServicesDto","Get Account Services"),
	
	//Payments
	CONNECT_GET_PAYMENTS("GetPaymentsDto","Get Account Payments"),
	CONNECT_CREATE_RECURRING_PAYMENT("CreateRecurringPaymentDto","Make Account Payment Recurring"),
	CONNECT_GET_PAYMENT_ACCOUNTS("GetPaymentAccountsDto","Get Funding Accounts"),
	CONNECT_CREATE_PAYMENT_ACCOUNT("CreatePaymentAccountDto","Create Payment Account"),
	CONNECT_DELETE_PAYMENT_ACCOUNT("DeletePaymentAccountDto","Delete payment account"),
	CONNECT_GET_PAYMENT_ACCOUNT("GetPaymentAccountDto","Get payment account"),
	CONNECT_CREATE_PAYMENT("UserAccountPaymentDto","Make Account Payment"),
	CONNECT_DELETE_PAYMENT("DeletePaymentDto","Delete Account Payment"),
	CONNECT_GET_PAYMENT("GetPaymentDto","Get payment"),
	CONNECT_GET_ACCOUNT_PREFERENCES("GetAccountPreferencesDto","Get Account Preferences");
	
	
	
	
	private String dtoClassName;
	private String uiLabel;

	SelnoviaConnectEvents(String dtoClassName, String uiLabel) {
		this.dtoClassName = dtoClassName;
		this.uiLabel = uiLabel;
	}

	public String getDtoClassName() {
		return dtoClassName;
	}

	/**
	 * Enum constants are single JVM-wide instances, so this setter and setUiLabel change the value
	 * seen by every caller of that constant, including later code generation.
	 */
	public void setDtoClassName(String dtoClassName) {
		this.dtoClassName = dtoClassName;
	}

	public String getUiLabel() {
		return uiLabel;
	}

	public void setUiLabel(String uiLabel) {
		this.uiLabel = uiLabel;
	}

	/**
	 * Matches case-insensitively against six names only: "connect_search_outage" returns
	 * CONNECT_SEARCH_OUTAGE, while "CONNECT_GET_PAYMENTS" falls through every check and returns
	 * null even though that constant exists. A null argument throws NullPointerException at the
	 * first equalsIgnoreCase call.
	 */
	public static SelnoviaConnectEvents getSelnoviaConnectEvents(String selnoviaConnectEvent) {
		if (selnoviaConnectEvent.equalsIgnoreCase("CONNECT_CREATE_PAYMENT")) {
			return CONNECT_CREATE_PAYMENT;
		}
		if (selnoviaConnectEvent.equalsIgnoreCase("CONNECT_GET_USER_ACCOUNTS")) {
			return CONNECT_GET_USER_ACCOUNTS;
		}
		if (selnoviaConnectEvent.equalsIgnoreCase("CONNECT_REGISTER_FOR_OUTAGE")) {
			return CONNECT_REGISTER_FOR_OUTAGE;
		}		
		if (selnoviaConnectEvent.equalsIgnoreCase("CONNECT_CREATE_COMPLETE_OUTAGE_ISSUE")) {
			return CONNECT_CREATE_COMPLETE_OUTAGE_ISSUE;
		}
		if (selnoviaConnectEvent.equalsIgnoreCase("CONNECT_SEARCH_ADDRESS_OUTAGE")) {
			return CONNECT_SEARCH_ADDRESS_OUTAGE;
		}
		if (selnoviaConnectEvent.equalsIgnoreCase("CONNECT_SEARCH_OUTAGE")) {
			return CONNECT_SEARCH_OUTAGE;
		}
		
		return null;
	}

}

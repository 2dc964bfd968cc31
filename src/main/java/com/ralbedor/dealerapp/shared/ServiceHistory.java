package com.ralbedor.dealerapp.shared;

/**
 * One service item of a garage vehicle, as stored in the servicehistory table. Name is the
 * vehicle's name and Completed is the text "true" or "false".
 */
public class ServiceHistory {
	private long customerServiceHistoryId;
	private String name;
	private String comments;
	private String completed;
	private String service;
	private String serviceDate;

	public long getCustomerServiceHistoryId() {
		return customerServiceHistoryId;
	}

	public void setCustomerServiceHistoryId(long customerServiceHistoryId) {
		this.customerServiceHistoryId = customerServiceHistoryId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getCompleted() {
		return completed;
	}

	public void setCompleted(String completed) {
		this.completed = completed;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getServiceDate() {
		return serviceDate;
	}

	public void setServiceDate(String serviceDate) {
		this.serviceDate = serviceDate;
	}
}

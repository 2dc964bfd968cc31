/*
 * A mutable holder for one vehicle record: two numeric ids, many descriptive fields kept as plain
 * text, and an image stored as raw bytes next to a separate int flag. Each getter returns its
 * field and each setter overwrites it with no checks or conversion, so the fields stay independent
 * of one another. The only derived output is toString, which joins the id, name and notes.
 */
package com.ralbedor.dealerapp.shared;

public class Vehicle {

	/**
	 * Both ids are primitive longs, so they read 0 until set rather than null.
	 */
	private long customerVehicleId;
	private long currentDropOffId  ;

	private String name;
	private String notes;
	private String style;
	private String make;
	/**
	 * Year, mileage, price and purchase date are all held as Strings and never parsed here. Any
	 * text, including null or an empty string, is accepted, and callers must convert before doing
	 * arithmetic or comparing dates.
	 */
	private String year;
	private String acode;    
	private String tireSize;
	private String oilType;
	private String vin;
	private String radioCode;
	private String keyCode;
	private String initialMileage;
	private String estimatedAnnualMileage;
	private String pricePaid;
	private String datePurchased;
	private String insuranceCompany;
	private String policyNumber;
	/**
	 * Kept as a String, not a boolean, so the class imposes no fixed set of values.
	 */
	private String isDefault;

	private String updatedAt;
	/**
	 * The array reference is stored and returned as given. A caller that mutates the array after
	 * setting or getting it changes this object's image too.
	 */
	private byte[] primaryImage;
	private String licensePlateNumber;
	private String model;
	private String serviceDate;
	private String servicehistory;
	private String mileageHistory;
	private String maintenanceItems;
	/**
	 * Nothing links this flag to primaryImage. Setting the image leaves the flag at its old value
	 * (0 by default), so code that writes one must update the other itself.
	 */
	private int hasPrimaryImage;
	
	

	public long getCustomerVehicleId() {
		return customerVehicleId;
	}

	public void setCustomerVehicleId(long customerVehicleId) {
		this.customerVehicleId = customerVehicleId;
	}

	public long getCurrentDropOffId() {
		return currentDropOffId;
	}

	public void setCurrentDropOffId(long currentDropOffId) {
		this.currentDropOffId = currentDropOffId;
	}

	public String getRadioCode() {
		return radioCode;
	}

	public void setRadioCode(String radioCode) {
		this.radioCode = radioCode;
	}

	public String getPolicyNumber() {
		return policyNumber;
	}

	public void setPolicyNumber(String policyNumber) {
		this.policyNumber = policyNumber;
	}

	public String getKeyCode() {
		return keyCode;
	}

	public void setKeyCode(String keyCode) {
		this.keyCode = keyCode;
	}

	public String getInitialMileage() {
		return initialMileage;
	}

	public void setInitialMileage(String initialMileage) {
		this.initialMileage = initialMileage;
	}

	public String getEstimatedAnnualMileage() {
		return estimatedAnnualMileage;
	}

	public void setEstimatedAnnualMileage(String estimatedAnnualMileage) {
		this.estimatedAnnualMileage = estimatedAnnualMileage;
	}

	public String getOilType() {
		return oilType;
	}

	public void setOilType(String oilType) {
		this.oilType = oilType;
	}

	/**
	 * Returns the stored array itself, not a copy, or null if none was set.
	 */
	public byte[] getPrimaryImage() {
		return primaryImage;
	}

	public void setPrimaryImage(byte[] primaryImage) {
		this.primaryImage = primaryImage;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	public String getMake() {
		return make;
	}

	public void setMake(String make) {
		this.make = make;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTireSize() {
		return tireSize;
	}

	public void setTireSize(String tireSize) {
		this.tireSize = tireSize;
	}

	public String getPricePaid() {
		return pricePaid;
	}

	public void setPricePaid(String pricePaid) {
		this.pricePaid = pricePaid;
	}

	public String getInsuranceCompany() {
		return insuranceCompany;
	}

	public void setInsuranceCompany(String insuranceCompany) {
		this.insuranceCompany = insuranceCompany;
	}

	public String getDatePurchased() {
		return datePurchased;
	}

	public void setDatePurchased(String datePurchased) {
		this.datePurchased = datePurchased;
	}

	public int getHasPrimaryImage() {
		return hasPrimaryImage;
	}

	public void setHasPrimaryImage(int hasPrimaryImage) {
		this.hasPrimaryImage = hasPrimaryImage;
	}

	public String getLicensePlateNumber() {
		return licensePlateNumber;
	}

	public void setLicensePlateNumber(String licensePlateNumber) {
		this.licensePlateNumber = licensePlateNumber;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getAcode() {
		return acode;
	}

	public void setAcode(String acode) {
		this.acode = acode;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getServicehistory() {
		return servicehistory;
	}

	public void setServicehistory(String servicehistory) {
		this.servicehistory = servicehistory;
	}

	public String getServiceDate() {
		return serviceDate;
	}

	/**
	 * The lower-case parameter name differs from the field, but the value still lands in
	 * serviceDate.
	 */
	public void setServiceDate(String servicedate ) {
		this.serviceDate = servicedate;
	}



	public String getMileageHistory() {
		return mileageHistory;
	}

	public void setMileageHistory(String mileageHistory) {
		this.mileageHistory = mileageHistory;
	}

	public String getMaintenanceItems() {
		return maintenanceItems;
	}

	public void setMaintenanceItems(String maintenanceItems) {
		this.maintenanceItems = maintenanceItems;
	}
	
	
	@Override
	public String toString() {
		// String concatenation prints null fields as "null". For example, id 42, name "Civic" and
		// unset notes give "42 Civic null". Only these three fields appear, so two vehicles that
		// differ elsewhere can print the same text.
		return customerVehicleId + " " + name + " " + notes ;
	}
	
}

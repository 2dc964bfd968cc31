/*
 * Wizard steps in order; the activity advances by ordinal, so order matters.
 */
package com.ralbedor.dealerapp.pro.inventory;

public enum InventorySearchSteps {
	BASE, 
	LOCATION, 
	NEWUSED,
	MAKE,
	MODEL,
	YEAR,
	PRICE
}

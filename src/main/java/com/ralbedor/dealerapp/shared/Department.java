/*
 * Holds one department's contact details, hours, form and website links, field labels, and up to
 * three extra named links. Every field is a String that starts empty, so unset values read as ""
 * and not null.
 */
package com.ralbedor.dealerapp.shared;

public class Department {
	public String department_id = "";
	public String type = "";
	public String name = "";
	public String hours = "";
	public String phone_number = "";
	public String address = "";
	public String email_address = "";
	public String email_format = "";
	public String form_url = "";
	public String website_url = "";
	public String phone_field_text = "";
	public String message_field_text = "";
	public String service_types = "";
	public String custom_image = "";
	public String hide_title_overlay = "";
	public String extra_1_name = "";
	public String extra_1_url = "";
	public String extra_2_name = "";
	public String extra_2_url = "";
	public String extra_3_name = "";
	public String extra_3_url = "";

}

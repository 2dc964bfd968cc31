/*
 * Holds one board message. location_ids is a comma-separated list of location ids, and
 * message_style picks the row's layout and background.
 */
package com.ralbedor.dealerapp.shared;

public class PushMessage {
	public String updated_at = "";
	public String location_ids = "";
	public String general_message_or_select_department = "";
	public String department_ids = "";
	public String icon_type = "";
	public String message_style = "";
	public String attachment_url = "";
	public String attachment_file_name = "";
	public String subject = "";
	public String body = "";
	public String expiration_date = "";

}

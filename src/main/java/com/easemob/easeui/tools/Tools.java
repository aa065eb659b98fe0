/*
 * String constants: a chat user id key and two chat-type values.
 */
package com.easemob.easeui.tools;

public class Tools{
	public static String CHAT_USER_ID = "chat_user_id";
	
	public static String CHAT_GROUNP = "grounp";
	public static String CHAT_SINGLE = "single";
}

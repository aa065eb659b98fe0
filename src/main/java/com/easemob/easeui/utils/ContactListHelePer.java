/*
 * Declares an empty public class with no fields or methods.
 */
package com.easemob.easeui.utils;

public class ContactListHelePer {

}

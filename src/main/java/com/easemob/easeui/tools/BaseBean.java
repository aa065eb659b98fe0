/*
 * Empty base type whose only role is to make its subclasses Serializable.
 */
package com.easemob.easeui.tools;

import java.io.Serializable;

public class BaseBean implements Serializable {
}

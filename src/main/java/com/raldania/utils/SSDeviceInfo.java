/*
 * Exposes one fixed device serial string as a public constant.
 */
package com.raldania.utils;

public class SSDeviceInfo
{
	public final static String SERIAL = "LQNS63002";
}

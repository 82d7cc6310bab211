/*
 * Holds library-wide constants; VERSION is sent as the "v" field of each collected fingerprint.
 */
package com.ishumei.dfp;

/**
 * 保存库的一些常量，比如版本
 * 
 */
public class Constant {
	public final static String VERSION = "1.0.7";
}

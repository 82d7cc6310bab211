/*
 * Settings passed to SMDevice.Init; collection_apps controls whether the fingerprint carries
 * hashed app names.
 */
package com.ishumei.dfp;

public class SMOption
{
	/**
	 * 指纹信息中是否包含app列表
	 */
	public boolean collection_apps;

	public SMOption() {
		collection_apps = false;
	}
}

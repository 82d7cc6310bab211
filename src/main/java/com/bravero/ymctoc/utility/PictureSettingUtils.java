/*
 * Persists the picture-loading mode as an int in ConfigUtils under one key and maps it back to a
 * PictureSetting.SettingType.
 */
package com.bravero.ymctoc.utility;

import com.bravero.ymctoc.ui.model.PictureSetting;
import com.bravero.ymsdk.utility.ConfigUtils;

public class PictureSettingUtils {
	
	public final static String PICTURE_SETTING="com.bravero.ymctoc.ui.activity.pictureSetting";

	public static PictureSetting.SettingType getPictureSetting() {
		int setting = ConfigUtils.getInt(PICTURE_SETTING);
		// A stored 0 is read as Intelligent before any ordinal is compared; a value matching
		// neither the Intelligent nor the Wifi ordinal becomes Normal.
		if (setting == 0) {
			return PictureSetting.SettingType.Intelligent;
		} else if (setting == PictureSetting.SettingType.Intelligent.ordinal()) {
			return PictureSetting.SettingType.Intelligent;
		} else if (setting == PictureSetting.SettingType.Wifi.ordinal()) {
			return PictureSetting.SettingType.Wifi;
		} else {
			return PictureSetting.SettingType.Normal;
		}

	}

	/**
	 * Expects a SettingType ordinal, which getPictureSetting decodes.
	 */
	public static void putSetting(int settingOrdinal) {
		ConfigUtils.putInt(PICTURE_SETTING, settingOrdinal);
	}

}

/*
 * Orders users exactly as UserComparator does, by delegating compare to it.
 */
package com.bravero.ymctoc.utility;

import com.bravero.ymctoc.net.model.BaseUser;

public class UserNicknameComparator extends UserComparator {
	@Override
    public int compare(BaseUser lhs, BaseUser rhs) {
		return super.compare(lhs, rhs);
	}
}

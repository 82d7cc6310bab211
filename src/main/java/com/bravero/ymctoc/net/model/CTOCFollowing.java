/*
 * Records one follow relation between two User references, named follower and user, together with
 * a creation time in a long and the source the follow came from.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

/**
 * 关注信息
 *
 */
public class CTOCFollowing extends BaseObject {
	private static final long serialVersionUID = 3829366049967784386L;

	public long createAt;
    public User follower;
    public User user;
    /**
     * Private, unlike the other fields, so it is set and read only through setSource and
     * getSource.
     */
    private FollowingSource source;
    
    public long getCreateAt() {
        return createAt;
    }
    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }
    public User getFollower() {
        return follower;
    }
    public void setFollower(User follower) {
        this.follower = follower;
    }
    public User getUser() {
        return user;
    }
    public void setUser(User user) {
        this.user = user;
    }
	public FollowingSource getSource() {
		return source;
	}
	public void setSource(FollowingSource source) {
		this.source = source;
	}
    
    /**
     * The three possible origins of a follow; a null source means none was set.
     */
    public enum FollowingSource{XIGUA, MOBILE, SINA};

}

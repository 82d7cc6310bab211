package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

/**
 * 用户收到的一类评价（好评、中评或差评），BaseUser 的 goodEvaluate / normalEvaluate / badEvaluate。count 为该类评价的数量。
 */
public class UserReliable extends BaseObject {

    private static final long serialVersionUID = 3722028017298389L;

    public int count;
}

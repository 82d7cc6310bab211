package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

/**
 * 话题评论。发送时 id 作为 comment_id（回复的评论），receiver 为被回复的人，可为 null。
 */
public class TopicComment extends BaseObject {

    private static final long serialVersionUID = -1826392717514007360L;

    public BaseUser receiver;

    public String contentTxt; // 评论文字

    public String topicCommentType; // 评论类型，原样作为 topic_comment_type 提交
}

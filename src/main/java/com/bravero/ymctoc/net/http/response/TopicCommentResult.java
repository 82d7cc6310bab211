/*
 * Pairs one Topic with a list of TopicComment entries on top of ListResponse.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.Topic;
import com.bravero.ymctoc.net.model.TopicComment;

import java.util.ArrayList;

public class TopicCommentResult extends ListResponse {

    private static final long serialVersionUID = -726884221392764115L;
    /**
     * Unlike most sibling results these fields are private, so the getters and setters are the
     * only way to reach them; both stay null until set.
     */
    private ArrayList<TopicComment> topicComments;
    private Topic topic;

    public Topic getTopic() {
        return topic;
    }

    public ArrayList<TopicComment> getTopicComments() {
        return topicComments;
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
    }

    public void setTopicComments(ArrayList<TopicComment> topicComments) {
        this.topicComments = topicComments;
    }

}

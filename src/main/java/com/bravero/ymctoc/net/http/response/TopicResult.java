/*
 * Carries a list of Tag entries, a list of Topic entries and an isShowMore flag, each public and
 * each reachable through a plain accessor.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.Tag;
import com.bravero.ymctoc.net.model.Topic;

import java.util.ArrayList;

public class TopicResult extends BaseResponse {

    private static final long serialVersionUID = -2070967435737973793L;

    public ArrayList<Tag> tags;
    public ArrayList<Topic> topics;
    /**
     * Defaults to false; the field and its getter share the name isShowMore, which Java allows
     * because one is a field and one a method, while the setter drops the prefix as setShowMore.
     */
    public boolean isShowMore;

    public boolean isShowMore() {
        return isShowMore;
    }

    public ArrayList<Tag> getTags() {
        return tags;
    }

    public ArrayList<Topic> getTopics() {
        return topics;
    }

    public void setShowMore(boolean isShowMore) {
        this.isShowMore = isShowMore;
    }

    public void setTags(ArrayList<Tag> tags) {
        this.tags = tags;
    }

    public void setTopics(ArrayList<Topic> topics) {
        this.topics = topics;
    }

}

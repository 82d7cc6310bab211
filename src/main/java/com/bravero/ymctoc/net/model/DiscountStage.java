/*
 * Data model for one stage of a discount activity: name, description, start and end times, an
 * activityId string, an image, a StageStatus, a trailer text and a remaining-time count. Status,
 * times and timeRemain are stored independently, and nothing here keeps them consistent with each
 * other or with the clock.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

/**
 * @Package com.bravero.ymctoc.net.model
 * @Description: 秒杀阶段数据模型
 */
public class DiscountStage extends BaseObject {
    private static final long serialVersionUID = -4171679670050677375L;

    private String desc;

    private String name;

    private long startTime;

    private long endTime;

    private String activityId;

    private BaseImage stageImage;

    /**
     * Written only through setDiscountStatus and read through getStatus.
     */
    private StageStatus status;

    private String discountTrailer;

    /**
     * Held as an int while startTime and endTime are longs; setTimeRemain stores it as given, and
     * nothing computes it from those times.
     */
    private int timeRemain;

    /**
     * The constants are lower-case, so name() and valueOf use the lower-case text:
     * valueOf("ongoing") succeeds, but valueOf("ONGOING") throws IllegalArgumentException.
     */
    public enum StageStatus {
        ongoing,        // 进行中
        coming,         // 未开始
        completed      // 已结束
    }

    public String getActivityId() {
        return activityId;
    }

    public String getDesc() {
        return desc;
    }

    public String getDiscountTrailer() {
        return discountTrailer;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getName() {
        return name;
    }

    public BaseImage getStageImage() {
        return stageImage;
    }

    public long getStartTime() {
        return startTime;
    }

    public StageStatus getStatus() {
        return status;
    }

    public int getTimeRemain() {
        return timeRemain;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDiscountStatus(StageStatus status) {
        this.status = status;
    }

    public void setDiscountTrailer(String discountTrailer) {
        this.discountTrailer = discountTrailer;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStageImage(BaseImage stageImage) {
        this.stageImage = stageImage;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTimeRemain(int timeRemain) {
        this.timeRemain = timeRemain;
    }


}

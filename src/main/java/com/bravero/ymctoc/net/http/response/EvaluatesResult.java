/*
 * Holds a list of Evaluate entries and a separate evaluation count, each with a plain getter and
 * setter.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.Evaluate;

import java.util.ArrayList;

public class EvaluatesResult extends BaseResponse {
    private ArrayList<Evaluate> evaluates;
    
    /**
     * Not tied to evaluates: it is 0 until set and can differ from evaluates.size().
     */
    private int evaluateCount;

    public int getEvaluateCount() {
        return evaluateCount;
    }

    public ArrayList<Evaluate> getEvaluates() {
        return evaluates;
    }

    public void setEvaluateCount(int evaluateCount) {
        this.evaluateCount = evaluateCount;
    }

    public void setEvaluates(ArrayList<Evaluate> evaluates) {
        this.evaluates = evaluates;
    }

}

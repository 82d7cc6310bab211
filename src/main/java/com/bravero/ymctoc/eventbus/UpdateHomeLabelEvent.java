/*
 * Wraps a list of Label objects given at construction; getLabels returns that same list reference,
 * not a copy.
 */
package com.bravero.ymctoc.eventbus;

import com.bravero.ymctoc.net.model.Label;

import java.util.ArrayList;

public class UpdateHomeLabelEvent {
    private ArrayList<Label> labels;

    public UpdateHomeLabelEvent(ArrayList<Label> labels) {
        this.labels = labels;
    }

    public ArrayList<Label> getLabels(){
        return labels;
    }
}

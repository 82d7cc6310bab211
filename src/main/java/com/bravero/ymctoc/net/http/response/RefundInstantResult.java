/*
 * Response pairing a promptMessage string with a refundStateChange flag. The flag defaults to
 * false when never set, and both fields are private behind accessors.
 */
package com.bravero.ymctoc.net.http.response;

public class RefundInstantResult extends BaseResponse {
    private static final long serialVersionUID = 1482170075945408491L;
    private String promptMessage;
    private boolean refundStateChange;

    public String getPromptMessage() {
        return promptMessage;
    }

    public boolean isRefundStateChange() {
        return refundStateChange;
    }

    public void setPromptMessage(String promptMessage) {
        this.promptMessage = promptMessage;
    }

    public void setRefundStateChange(boolean refundStateChange) {
        this.refundStateChange = refundStateChange;
    }
}

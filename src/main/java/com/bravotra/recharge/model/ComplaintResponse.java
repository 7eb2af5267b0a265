/*
 * Wraps a complaint reply: the base status fields plus a "data" object with the complaint id and
 * response text, and a retryCount that outside code can set and read.
 */
package com.bravotra.recharge.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ComplaintResponse extends BaseResponse implements Serializable{

    private static final long serialVersionUID = 1L;
    @SerializedName("data")
    private ComplaintData data;
    /**
     * Not annotated, so Gson maps it by its field name; it is the only field in this class with a
     * public setter.
     */
    private int retryCount;

    private void setData(ComplaintData data) {
        this.data = data;
    }

    public final void setRetryCount(int retryCount){
        this.retryCount = retryCount;
    }

    public final int getRetryCount(){
        return this.retryCount;
    }

    public final ComplaintData getData() {
        return data;
    }

    /**
     * Inner, non-static class: Java serialization of a ComplaintData also writes its enclosing
     * ComplaintResponse.
     */
    public final class ComplaintData implements Serializable {
        private static final long serialVersionUID = 1L;
        @SerializedName("complaintId")
        private String complaintId;

        @SerializedName("responseText")
        private String responseText;

        private ComplaintData() {}

        private void setComplaintId(String complaintId) {
            this.complaintId = complaintId;
        }

        private void setResponseText(String responseText) {
            this.responseText = responseText;
        }

        public final String getComplaintId() {
            return complaintId;
        }

        public final String getResponseText() {
            return responseText;
        }
    }
}

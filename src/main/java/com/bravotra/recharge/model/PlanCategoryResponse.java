/*
 * Models a plan-catalogue response: "data" is a list of PlanCategory, each with a category name, a
 * numeric id and its Plan entries read from the "plan" key. Each Plan holds a plan id, operator
 * and circle codes, an integer amount, and the talk time, validity and description as text. The
 * constructors, every setter and some getters are private, so outside code reads only the data
 * list, the category name, the plans, and each plan's amount, talk time, validity and description.
 */
package com.bravotra.recharge.model;

import java.io.Serializable;
import java.util.List;

public class PlanCategoryResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Stays null when the response has no "data" key, so callers that iterate it must check for
     * null first.
     */
    @com.google.gson.annotations.SerializedName("data")
    private List<PlanCategory> data;

    public List<PlanCategory> getData() {
        return data;
    }

    private void setData(List<PlanCategory> data) {
        this.data = data;
    }

    public final class PlanCategory implements Serializable {
        private static final long serialVersionUID = 1L;
        @com.google.gson.annotations.SerializedName("category")
        private String category;
        @com.google.gson.annotations.SerializedName("planCatId")
        private int planCatId;
        /**
         * The JSON key is the singular "plan", while the field and getter use plans. A missing key
         * leaves the list null.
         */
        @com.google.gson.annotations.SerializedName("plan")
        private List<Plan> plans;

        private PlanCategory() {
        }

        public List<Plan> getPlans() {
            return plans;
        }

        private void setPlans(List<Plan> data) {
            this.plans = data;
        }

        public String getCategory() {
            return category;
        }

        private void setCategory(String category) {
            this.category = category;
        }

        private void setPlanCatId(int planCatId) {
            this.planCatId = planCatId;
        }

        private int getPlanCatId() {
            return planCatId;

        }

        public final class Plan implements Serializable {

            @com.google.gson.annotations.SerializedName("planId")
            private int planId;

            @com.google.gson.annotations.SerializedName("operatorCode")
            private String operatorCode;

            @com.google.gson.annotations.SerializedName("circleCode")
            private String circleCode;

            /**
             * Read as an int, so a decimal amount such as 10.5 in the JSON makes Gson fail the
             * parse instead of rounding.
             */
            @com.google.gson.annotations.SerializedName("amount")
            private int amount;

            /**
             * Talk time and validity are text, kept exactly as sent, with no unit conversion here.
             */
            @com.google.gson.annotations.SerializedName("talkTime")
            private String talkTime;

            @com.google.gson.annotations.SerializedName("validity")
            private String validity;

            @com.google.gson.annotations.SerializedName("description")
            private String description;

            private Plan() {
            }

            public String getDescription() {
                return description;
            }

            private void setDescription(String data) {
                this.description = data;
            }

            public int getAmount() {
                return amount;
            }

            private void setAmount(int data) {
                this.amount = data;
            }

            public String getValidity() {
                return validity;
            }

            private void setValidity(String data) {
                this.validity = data;
            }

            public String getTalkTime() {
                return talkTime;
            }

            private void setTalkTime(String data) {
                this.talkTime = data;
            }

            private String getCircleCode() {
                return circleCode;
            }

            private void setCircleCode(String data) {
                this.circleCode = data;
            }

            private String getOperatorCode() {
                return operatorCode;
            }

            private void setOperatorCode(String data) {
                this.operatorCode = data;
            }

            private int getPlanId() {
                return planId;
            }

            private void setPlanId(int data) {
                this.planId = data;
            }
        }
    }
}

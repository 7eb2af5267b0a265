/*
 * Models a support and app-configuration reply. Besides the base status fields, its "data" object
 * holds lists of contact-us and feedback options, a rate-us flag, promo texts for new and existing
 * users, an update notice, a popup and referral texts. Gson fills every level from the keys named
 * in the annotations, and the classes hand the values back through getters; every setter in this
 * file is private. Each nested class is an inner, non-static class, so Java serialization of a
 * nested object also writes the objects that enclose it, up to the SupportResponse.
 */
package com.bravotra.recharge.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SupportResponse extends BaseResponse implements Serializable{

    /**
     * Every nested class declares the same fixed id 1L, so Java serialization uses it instead of
     * deriving one from each class's fields.
     */
    private static final long serialVersionUID = 1L;
    @SerializedName("data")
    private SupportData data;

    /**
     * Gson writes the "data" field directly rather than through setters, so this private setter
     * takes no part in parsing.
     */
    private void setData(SupportData data) {
        this.data = data;
    }

    /**
     * Null when the reply has no "data" object; every nested getter is reached through this one.
     */
    public final SupportData getData() {
        return data;
    }

    /**
     * Private constructor and private setters: outside code reads a SupportData only after Gson
     * builds it from the reply.
     */
    public final class SupportData implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Each contact-us list comes from its own upper-case key; a list whose key is missing
         * stays null rather than empty.
         */
        @SerializedName("CONTACT_US_SUCCESS")
        private List<ContactSuccessItem> contactUsSuccess;
        @SerializedName("CONTACT_US_FAILED")
        private List<ContactFailedItem> contactUsFailed;
        @SerializedName("CONTACT_US_PROCESSING")
        private List<ContactProcessingItem> contactUsProcessing;
        @SerializedName("CONTACT_US_OTHERS")
        private List<ContactOtherItem> contactUsOthers;
        @SerializedName("CONTACT_US_SIGN_UP")
        private List<ContactSignUpItem> contactUsSignUp;
        /**
         * Feedback options use the same id/text shape as the contact-us items, but have their own
         * item class.
         */
        @SerializedName("USER_FEEDBACK")
        private List<FeedbackItem> userFeedback;
        /**
         * Plain boolean, so a reply without RATE_US leaves it false.
         */
        @SerializedName("RATE_US")
        private boolean rateUs;
        /**
         * New and existing users get separate PromoOffer objects of the same type, each keyed by
         * recharge-type digits.
         */
        @SerializedName("PROMO_NEW_USER")
        private PromoOffer promoNewUser;
        @SerializedName("PROMO_EXISTING_USER")
        private PromoOffer promoExistingUser;
        /**
         * The only camel-case key in this object; all other keys here are upper case.
         */
        @SerializedName("promotionalText")
        private String promotionalText;
        @SerializedName("UPDATE")
        private UpdateInfo update;
        @SerializedName("POPUP")
        private PopupInfo popup;
        /**
         * Gson matches the annotation key "REFERAL": renaming the field is harmless, but changing
         * the key string stops the mapping.
         */
        @SerializedName("REFERAL")
        private ReferralInfo referral;

        private SupportData() {}

        private void setReferral(ReferralInfo referral) {
            this.referral = referral;
        }

        private void setPromoExistingUser(PromoOffer promoExistingUser) {
            this.promoExistingUser = promoExistingUser;
        }

        private void setPopup(PopupInfo popup) {
            this.popup = popup;
        }

        private void setUpdate(UpdateInfo update) {
            this.update = update;
        }

        private void setPromotionalText(String promotionalText) {
            this.promotionalText = promotionalText;
        }

        private void setUserFeedback(List<FeedbackItem> userFeedback) {
            this.userFeedback = userFeedback;
        }

        private void setRateUs(boolean rateUs) {
            this.rateUs = rateUs;
        }

        private void setPromoNewUser(PromoOffer promoNewUser) {
            this.promoNewUser = promoNewUser;
        }

        private void setContactUsSuccess(List<ContactSuccessItem> contactUsSuccess) {
            this.contactUsSuccess = contactUsSuccess;
        }

        private void setContactUsFailed(List<ContactFailedItem> contactUsFailed) {
            this.contactUsFailed = contactUsFailed;
        }

        private void setContactUsProcessing(List<ContactProcessingItem> contactUsProcessing) {
            this.contactUsProcessing = contactUsProcessing;
        }

        private void setContactUsOthers(List<ContactOtherItem> contactUsOthers) {
            this.contactUsOthers = contactUsOthers;
        }

        private void setContactUsSignUp(List<ContactSignUpItem> contactUsSignUp) {
            this.contactUsSignUp = contactUsSignUp;
        }

        /**
         * Popup content: validity, title and detail texts plus the raw int read from "isVisible".
         */
        public final class PopupInfo implements Serializable {
            private static final long serialVersionUID = 1L;
            @SerializedName("validity")
            private String validity = "";

            @SerializedName("title")
            private String title = "";

            @SerializedName("detail")
            private String detail = "";

            /**
             * Kept as an int; no mapping to a boolean happens here, so callers decide which values
             * mean shown.
             */
            @SerializedName("isVisible")
            private int visible;

            private PopupInfo() {}

            private void setValidity(String validity) {
                this.validity = validity;
            }

            private void setTitle(String title) {
                this.title = title;
            }

            private void setDetail(String detail) {
                this.detail = detail;
            }

            /**
             * Validity is returned as the raw text from JSON, not parsed into a date.
             */
            public final String getValidity() {
                return validity;
            }

            public final String getTitle() {
                return title;
            }

            public final String getDetail() {
                return detail;
            }

            public final int getVisible() {
                return visible;
            }
        }

        /**
         * Returns the stored object, which is null when the reply has no POPUP key.
         */
        public final PopupInfo getPopup() {
            return popup;
        }

        public final boolean isRateUs() {
            return rateUs;
        }

        /**
         * Returns the PROMO_EXISTING_USER offer; getPromoNewUser returns a separate object of the
         * same type.
         */
        public final PromoOffer getPromoExistingUser() {
            return promoExistingUser;
        }

        public final PromoOffer getPromoNewUser() {
            return promoNewUser;
        }

        public final UpdateInfo getUpdate() {
            return update;
        }

        /**
         * Returns the promotionalText string unchanged; it is null when the key is absent.
         */
        public final String getPromotionalText() {
            return promotionalText;
        }

        /**
         * List getters return the stored list itself, not a copy, so changes made by a caller are
         * seen by every other reader of this SupportData.
         */
        public final List<FeedbackItem> getUserFeedback() {
            return userFeedback;
        }

        public final List<ContactSuccessItem> getContactUsSuccess() {
            return contactUsSuccess;
        }

        public final List<ContactFailedItem> getContactUsFailed() {
            return contactUsFailed;
        }

        public final List<ContactProcessingItem> getContactUsProcessing() {
            return contactUsProcessing;
        }

        public final List<ContactOtherItem> getContactUsOthers() {
            return contactUsOthers;
        }

        public final List<ContactSignUpItem> getContactUsSignUp() {
            return contactUsSignUp;
        }

        /**
         * Returns the ReferralInfo for the REFERAL key, or null if the reply lacks it.
         */
        public final ReferralInfo getReferral() {
            return referral;
        }

        /**
         * Update notice: version name and code, a minimum version code, a message and the isForce
         * flag. The class only holds these values and compares nothing against the installed app.
         */
        public class UpdateInfo  implements Serializable{

            private static final long serialVersionUID = 1L;
            @SerializedName("versionName")
            private String versionName;

            /**
             * versionCode and minVersionCode are separate ints from the reply; nothing here
             * relates one to the other.
             */
            @SerializedName("versionCode")
            private int versionCode;

            @SerializedName("minVersionCode")
            private int minVersionCode;

            @SerializedName("message")
            private String message = "";

            /**
             * Read from the JSON key "isForce"; false when the key is absent.
             */
            @SerializedName("isForce")
            private boolean force;

            private UpdateInfo() {}

            private void setVersionCode(int versionCode) {
                this.versionCode = versionCode;
            }

            private void setVersionName(String versionName) {
                this.versionName = versionName;
            }

            private void setForce(boolean force) {
                this.force = force;
            }

            private void setMinVersionCode(int minVersionCode) {
                this.minVersionCode = minVersionCode;
            }

            private void setMessage(String message) {
                this.message = message;
            }

            public final String getVersionName() {
                return versionName;
            }

            public final int getVersionCode() {
                return versionCode;
            }

            public final String getMessage() {
                return message;
            }

            public final int getMinVersionCode() {
                return minVersionCode;
            }

            public final boolean isForce() {
                return force;
            }
        }

        /**
         * Four promo lines under digit keys; getFirstLine through getFourthLine and the four named
         * promo getters return the same fields in pairs.
         */
        public class PromoOffer implements Serializable {
            private static final long serialVersionUID = 1L;
            @SerializedName("1")
            private String firstLine;

            @SerializedName("2")
            private String secondLine;

            @SerializedName("3")
            private String thirdLine;

            @SerializedName("4")
            private String fourthLine;

            private PromoOffer() {}

            private void setFirstLine(String firstLine) {
                this.firstLine = firstLine;
            }

            private void setSecondLine(String secondLine) {
                this.secondLine = secondLine;
            }

            private void setThirdLine(String thirdLine) {
                this.thirdLine = thirdLine;
            }

            private void setFourthLine(String fourthLine) {
                this.fourthLine = fourthLine;
            }

            public final String getFirstLine() {
                return firstLine;
            }

            public final String getSecondLine() {
                return secondLine;
            }

            public final String getThirdLine() {
                return thirdLine;
            }

            public final String getFourthLine() {
                return fourthLine;
            }

            // Key "n" holds the promo text of recharge type n (CouponFragment)
            public final String getPrepaidPromo() {
                return firstLine;
            }

            /**
             * Example: for a reply {"2": "x"} this returns "x", the same as getSecondLine.
             */
            public final String getPostpaidPromo() {
                return secondLine;
            }

            public final String getDthPromo() {
                return thirdLine;
            }

            public final String getDatacardPromo() {
                return fourthLine;
            }
        }

        /**
         * Contact option under CONTACT_US_SUCCESS: a numeric id and display text, created by Gson
         * through the private constructor.
         */
        public class ContactSuccessItem implements Serializable {
            private static final long serialVersionUID = 1L;
            @SerializedName("id")
            private int id;

            @SerializedName("text")
            private String text;

            private ContactSuccessItem() {}

            private void setId(int id) {
                this.id = id;
            }

            private void setText(String text) {
                this.text = text;
            }

            /**
             * id is an int, so a JSON id sent as text that is not a number cannot be read into it.
             */
            public final int getId() {
                return id;
            }

            public final String getText() {
                return text;
            }
        }

        /**
         * Same id/text layout as ContactSuccessItem, filled from the CONTACT_US_FAILED list.
         */
        public class ContactFailedItem implements Serializable {
            private static final long serialVersionUID = 1L;
            @SerializedName("id")
            private int id;

            @SerializedName("text")
            private String text;

            private ContactFailedItem() {}

            private void setId(int id) {
                this.id = id;
            }

            private void setText(String text) {
                this.text = text;
            }

            public final int getId() {
                return id;
            }

            public final String getText() {
                return text;
            }
        }

        /**
         * Same id/text layout, filled from the CONTACT_US_PROCESSING list.
         */
        public class ContactProcessingItem implements Serializable {
            private static final long serialVersionUID = 1L;
            @SerializedName("id")
            private int id;

            @SerializedName("text")
            private String text;

            private ContactProcessingItem() {}

            private void setId(int id) {
                this.id = id;
            }

            private void setText(String text) {
                this.text = text;
            }

            public final int getId() {
                return id;
            }

            public final String getText() {
                return text;
            }
        }

        /**
         * Same id/text layout, filled from the CONTACT_US_OTHERS list.
         */
        public class ContactOtherItem implements Serializable {
            private static final long serialVersionUID = 1L;
            @SerializedName("id")
            private int id;

            @SerializedName("text")
            private String text;

            private ContactOtherItem() {}

            private void setId(int id) {
                this.id = id;
            }

            private void setText(String text) {
                this.text = text;
            }

            public final int getId() {
                return id;
            }

            public final String getText() {
                return text;
            }
        }

        /**
         * Same id/text layout, filled from the CONTACT_US_SIGN_UP list.
         */
        public class ContactSignUpItem implements Serializable {
            private static final long serialVersionUID = 1L;
            @SerializedName("id")
            private int id;

            @SerializedName("text")
            private String text;

            private ContactSignUpItem() {}

            private void setId(int id) {
                this.id = id;
            }

            private void setText(String text) {
                this.text = text;
            }

            public final int getId() {
                return id;
            }

            public final String getText() {
                return text;
            }
        }

        /**
         * Same id/text layout, filled from the USER_FEEDBACK list; a missing id reads as 0.
         */
        public class FeedbackItem implements Serializable {
            private static final long serialVersionUID = 1L;
            @SerializedName("id")
            private int id;

            @SerializedName("text")
            private String text;

            private FeedbackItem() {}

            private void setId(int id) {
                this.id = id;
            }

            private void setText(String text) {
                this.text = text;
            }

            public final int getId() {
                return id;
            }

            public final String getText() {
                return text;
            }
        }

        /**
         * Referral texts from the HEADER, CONTENT and INVITE_MSG keys, handed back unchanged by
         * the getters.
         */
        public final class ReferralInfo implements Serializable {
            private static final long serialVersionUID = 1L;
            @SerializedName("HEADER")
            private String header;

            @SerializedName("CONTENT")
            private String content;

            @SerializedName("INVITE_MSG")
            private String inviteMessage;

            private ReferralInfo() {}

            private void setHeader(String header) {
                this.header = header;
            }

            private void setContent(String content) {
                this.content = content;
            }

            private void setInviteMessage(String inviteMessage) {
                this.inviteMessage = inviteMessage;
            }

            public final String getHeader() {
                return header;
            }

            public final String getContent() {
                return content;
            }

            /**
             * Returns the INVITE_MSG text unchanged; nothing here inserts codes or links into it.
             */
            public final String getInviteMessage() {
                return inviteMessage;
            }
        }
    }
}

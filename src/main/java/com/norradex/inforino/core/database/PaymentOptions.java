/*
 * Holds one set of payment settings. For each of three methods (cash, card, online) it keeps a
 * Boolean flag and four texts (title, terms, accept, decline), plus its own id and two linked ids.
 * The same object is used by Gson, whose annotations map each field to a snake_case JSON key, and
 * by the greenDAO table in PaymentOptionsDao, which reads and writes it through the accessors and
 * the full constructor. Every field is boxed, so null means absent both in JSON and in the
 * database, and no accessor checks or converts a value.
 */
package com.norradex.inforino.core.database;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentOptions {

    /**
     * Primary key, stored in the _id column by the DAO. It stays null until it is set or until an
     * insert writes the new row id back through setId.
     */
    @SerializedName("id")
    @Expose
    private Long id;

    @SerializedName("address_id")
    @Expose
    private Long addressId;

    @SerializedName("order_type_id")
    @Expose
    private Long orderTypeId;

    /**
     * Boxed Boolean with three states: null when the JSON key or column is missing, otherwise true
     * or false. Unboxing it directly throws when it is null.
     */
    @SerializedName("payment_cash")
    @Expose
    private Boolean paymentCash;

    /**
     * The JSON key has a payment_ prefix that the DAO column CASH_TITLE lacks. The two mappings
     * are independent, so renaming one does not change the other.
     */
    @SerializedName("payment_cash_title")
    @Expose
    private String cashTitle;

    @SerializedName("payment_cash_terms")
    @Expose
    private String cashTerms;

    @SerializedName("payment_cash_accept")
    @Expose
    private String cashAccept;

    @SerializedName("payment_cash_decline")
    @Expose
    private String cashDecline;

    @SerializedName("payment_card")
    @Expose
    private Boolean paymentCard;

    @SerializedName("payment_card_title")
    @Expose
    private String cardTitle;

    @SerializedName("payment_card_terms")
    @Expose
    private String cardTerms;

    @SerializedName("payment_card_accept")
    @Expose
    private String cardAccept;

    @SerializedName("payment_card_decline")
    @Expose
    private String cardDecline;

    @SerializedName("payment_online")
    @Expose
    private Boolean paymentOnline;

    @SerializedName("payment_online_title")
    @Expose
    private String onlineTitle;

    @SerializedName("payment_online_terms")
    @Expose
    private String onlineTerms;

    @SerializedName("payment_online_accept")
    @Expose
    private String onlineAccept;

    @SerializedName("payment_online_decline")
    @Expose
    private String onlineDecline;

    /**
     * Leaves every field null.
     */
    public PaymentOptions() {
    }

    /**
     * Sets only the key; all other fields stay null.
     */
    public PaymentOptions(Long id) {
        this.id = id;
    }

    /**
     * The parameter order matches ordinals 0 to 17 in PaymentOptionsDao.Properties, and readEntity
     * calls this constructor positionally. Reordering or inserting parameters would therefore put
     * values into the wrong fields, and since many neighbouring parameters share a type, such a
     * shift would still compile.
     */
    public PaymentOptions(Long id, Long addressId, Long orderTypeId, Boolean paymentCash, String cashTitle, String cashTerms, String cashAccept, String cashDecline, Boolean paymentCard, String cardTitle, String cardTerms, String cardAccept, String cardDecline, Boolean paymentOnline, String onlineTitle, String onlineTerms, String onlineAccept, String onlineDecline) {
        this.id = id;
        this.addressId = addressId;
        this.orderTypeId = orderTypeId;
        this.paymentCash = paymentCash;
        this.cashTitle = cashTitle;
        this.cashTerms = cashTerms;
        this.cashAccept = cashAccept;
        this.cashDecline = cashDecline;
        this.paymentCard = paymentCard;
        this.cardTitle = cardTitle;
        this.cardTerms = cardTerms;
        this.cardAccept = cardAccept;
        this.cardDecline = cardDecline;
        this.paymentOnline = paymentOnline;
        this.onlineTitle = onlineTitle;
        this.onlineTerms = onlineTerms;
        this.onlineAccept = onlineAccept;
        this.onlineDecline = onlineDecline;
    }

    public Long getId() {
        return id;
    }

    /**
     * The DAO also calls this after an insert, to store the row id that SQLite generated.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public Long getAddressId() {
        return addressId;
    }

    public void setAddressId(Long addressId) {
        this.addressId = addressId;
    }

    public Long getOrderTypeId() {
        return orderTypeId;
    }

    public void setOrderTypeId(Long orderTypeId) {
        this.orderTypeId = orderTypeId;
    }

    public Boolean getPaymentCash() {
        return paymentCash;
    }

    public void setPaymentCash(Boolean paymentCash) {
        this.paymentCash = paymentCash;
    }

    public Boolean getPaymentCard() {
        return paymentCard;
    }

    public void setPaymentCard(Boolean paymentCard) {
        this.paymentCard = paymentCard;
    }

    public Boolean getPaymentOnline() {
        return paymentOnline;
    }

    public void setPaymentOnline(Boolean paymentOnline) {
        this.paymentOnline = paymentOnline;
    }

    public String getCashTitle() {
        return cashTitle;
    }

    public void setCashTitle(String cashTitle) {
        this.cashTitle = cashTitle;
    }

    public String getCashTerms() {
        return cashTerms;
    }

    public void setCashTerms(String cashTerms) {
        this.cashTerms = cashTerms;
    }

    public String getCashAccept() {
        return cashAccept;
    }

    public void setCashAccept(String cashAccept) {
        this.cashAccept = cashAccept;
    }

    public String getCashDecline() {
        return cashDecline;
    }

    public void setCashDecline(String cashDecline) {
        this.cashDecline = cashDecline;
    }

    public String getCardTitle() {
        return cardTitle;
    }

    public void setCardTitle(String cardTitle) {
        this.cardTitle = cardTitle;
    }

    public String getCardTerms() {
        return cardTerms;
    }

    public void setCardTerms(String cardTerms) {
        this.cardTerms = cardTerms;
    }

    public String getCardAccept() {
        return cardAccept;
    }

    public void setCardAccept(String cardAccept) {
        this.cardAccept = cardAccept;
    }

    public String getCardDecline() {
        return cardDecline;
    }

    public void setCardDecline(String cardDecline) {
        this.cardDecline = cardDecline;
    }

    public String getOnlineTitle() {
        return onlineTitle;
    }

    public void setOnlineTitle(String onlineTitle) {
        this.onlineTitle = onlineTitle;
    }

    public String getOnlineTerms() {
        return onlineTerms;
    }

    public void setOnlineTerms(String onlineTerms) {
        this.onlineTerms = onlineTerms;
    }

    public String getOnlineAccept() {
        return onlineAccept;
    }

    public void setOnlineAccept(String onlineAccept) {
        this.onlineAccept = onlineAccept;
    }

    public String getOnlineDecline() {
        return onlineDecline;
    }

    public void setOnlineDecline(String onlineDecline) {
        this.onlineDecline = onlineDecline;
    }
}

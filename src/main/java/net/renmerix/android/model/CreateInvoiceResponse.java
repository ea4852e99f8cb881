/*
 * Carries the server's reply to an invoice request: a payment URL plus coupon and dialog flags,
 * each filled by Gson from its JSON key. The flags are boxed Booleans, so a key absent from the
 * JSON leaves null rather than false.
 */
package net.renmerix.android.model;

import com.google.gson.annotations.SerializedName;

/**
 * Create invoice and get payment url response.
 */
public class CreateInvoiceResponse {

    @SerializedName("url")
    private String url;

    /**
     * Unboxing a null here into a boolean throws NullPointerException, so check before use.
     */
    @SerializedName("valid_coupon")
    private Boolean validCoupon;

    @SerializedName("show_dialog")
    private Boolean showDialog;

    @SerializedName("has_coupon")
    private Boolean hasCoupon;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Boolean getValidCoupon() {
        return validCoupon;
    }

    public void setValidCoupon(Boolean validCoupon) {
        this.validCoupon = validCoupon;
    }

    public Boolean getShowDialog() {
        return showDialog;
    }

    public void setShowDialog(Boolean showDialog) {
        this.showDialog = showDialog;
    }

    public Boolean getHasCoupon() {
        return hasCoupon;
    }

    public void setHasCoupon(Boolean hasCoupon) {
        this.hasCoupon = hasCoupon;
    }
}

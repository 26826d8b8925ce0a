/*
 * An IM message content type, registered through MessageTag as persisted and counted, that carries
 * a ProductInfo and an optional extra string. encode writes a JSON object whose product value is
 * itself a Gson-serialized string. The byte[] constructor reverses this by parsing the JSON and
 * running Gson over that string. The Parcel path, through ParcelUtils, carries only productInfo.
 * obtain builds a message either from a ProductInfo or from ProductInfo JSON text.
 */
package com.sytenix.clink2.ui.session.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RC:SytenixProduct", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class ProductMessage extends MessageContent {
    private static final String PRODUCT = "product";
    private static final String EXTRA = "extra";
    private ProductInfo productInfo;

    private String mExtra;

    public ProductMessage(ProductInfo productInfo) {
        this.productInfo = productInfo;
    }

    public ProductMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e("ProductMessage", "UnsupportedEncodingException", e);
        }

        // Any failure in this block is caught and logged, including a null jsonStr or product text
        // that Gson cannot parse, so the message is still created. Fields not yet reached when the
        // failure happens stay null.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // Both keys are optional; a payload of {} yields a message with null extra and null
            // productInfo.
            if (jsonObject.has(EXTRA)) {
                setExtra(jsonObject.getString(EXTRA));
            }
            if (jsonObject.has(PRODUCT)) {
                // encode stores the product as text, so getString returns that text and Gson maps
                // it onto ProductInfo.
                setProductInfo(new Gson().fromJson(jsonObject.getString(PRODUCT), ProductInfo.class));
            }
        } catch (Exception e) {
            RLog.e("ProductMessage", "JSONException " + e.getMessage());
        }
    }

    /**
     * Reads only the ProductInfo written by writeToParcel, so mExtra stays null on a message
     * rebuilt from a Parcel.
     */
    public ProductMessage(Parcel in) {
        setProductInfo(ParcelUtils.readFromParcel(in, ProductInfo.class));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getProductInfo());
    }

    @Override
    public int describeContents() {
        return 0;
    }
    public static final Creator<ProductMessage> CREATOR = new Creator<ProductMessage>() {
        @Override
        public ProductMessage createFromParcel(Parcel in) {
            return new ProductMessage(in);
        }

        @Override
        public ProductMessage[] newArray(int size) {
            return new ProductMessage[size];
        }
    };

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            // org.json removes the key when the value is null, so a message with no extra encodes
            // without an extra entry.
            jsonObject.put(EXTRA, getExtra());
            if(productInfo != null) {
                // The product is nested as a JSON string, not as an object, which is the form the
                // byte[] constructor decodes.
                jsonObject.put(PRODUCT, new Gson().toJson(productInfo));
            }
        } catch (JSONException e) {
            RLog.e("ProductMessage", "JSONException " + e.getMessage());
        }

        try {
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e("ProductMessage", "UnsupportedEncodingException", e);
        }
        // Reached only when UTF-8 encoding is unavailable, in which case the caller receives null
        // instead of bytes.
        return null;
    }

    public static ProductMessage obtain(ProductInfo productInfo) {
        return new ProductMessage(productInfo);
    }

    /**
     * Gson throws JsonSyntaxException on malformed text, and that exception is not caught here.
     */
    public static ProductMessage obtain(String jsonString) {
        return obtain(new Gson().fromJson(jsonString, ProductInfo.class));
    }

    public ProductInfo getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(ProductInfo productInfo) {
        this.productInfo = productInfo;
    }

    public String getExtra() {
        return mExtra;
    }

    public void setExtra(String mExtra) {
        this.mExtra = mExtra;
    }
}

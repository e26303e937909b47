package com.tormedex.bean.jk9000;

import java.io.Serializable;

import org.json.JSONObject;

public class SwitchBeanInfo implements Serializable {
    public int showdetail;
    public String contact_phone;
    public String contact_phoneqz;
    public String auto_order_chapter;
    public String reader_vip_book_tip;
    public String reader_no_vip_book_tip;
    public String reader_svip_book_tip;

    /**
     * Keys: showdetail, contact_phone, contact_phoneqz, auto_order_chapter, reader_vip_book_tip, reader_no_vip_book_tip, reader_svip_book_tip.
     */
    public SwitchBeanInfo parseJSON(JSONObject json) {
        if (json == null) {
            return this;
        }
        // Only showdetail is parsed as an int; auto_order_chapter stays a string even if the
        // server sends a number.
        showdetail = json.optInt("showdetail");
        contact_phone = json.optString("contact_phone");
        contact_phoneqz = json.optString("contact_phoneqz");
        auto_order_chapter = json.optString("auto_order_chapter");
        reader_vip_book_tip = json.optString("reader_vip_book_tip");
        reader_no_vip_book_tip = json.optString("reader_no_vip_book_tip");
        reader_svip_book_tip = json.optString("reader_svip_book_tip");
        return this;
    }
    /**
     * The tip getters return null when parseJSON got a null object and an empty string when the
     * key is missing.
     */
    public String getReader_vip_book_tip() {
        return reader_vip_book_tip;
    }

    public String getReader_no_vip_book_tip() {
        return reader_no_vip_book_tip;
    }

    public String getReader_svip_book_tip() {
        return reader_svip_book_tip;
    }
}

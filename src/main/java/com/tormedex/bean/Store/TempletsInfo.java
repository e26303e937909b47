/*
 * Parses a store page from the response's "pri" object: a channels list of SubTempletInfo, a
 * section list of TempletInfo each with its own items, and an optional CellRechargeBean. It also
 * implements Parcelable by writing the whole object as one Serializable value and reading it back
 * with a cast. Every object reachable from its fields must therefore be serializable, or
 * writeSerializable throws.
 */
package com.tormedex.bean.Store;

import com.tormedex.bean.JsonList;
import android.os.Parcel;
import android.os.Parcelable;

import com.tormedex.bean.CellRechargeBean;
import com.tormedex.bean.PublicBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TempletsInfo extends PublicBean<TempletsInfo> implements Parcelable {
    public ArrayList<SubTempletInfo> channels;
    public ArrayList<TempletInfo> section;
    public CellRechargeBean cellRechargeBean;

    /**
     * Reads "pub" (status) through PublicBean; keys inside "pri": channels, section, cellRecharge.
     */
    public TempletsInfo parseJSON(JSONObject json) {
        JSONObject pri = priOf(json);
        if (pri == null) {
            return this;
        }
        // Channels and sections are parsed independently, so one list can be filled while the
        // other is empty.
        channels = JsonList.parse(pri.optJSONArray("channels"), item -> new SubTempletInfo().parseJSON(item));
        section = JsonList.parse(pri.optJSONArray("section"), item -> new TempletInfo().parseJSON(item));
        JSONObject cellRechargeBeanJson = pri.optJSONObject("cellRecharge");
        // cellRechargeBean is set only for an object value; otherwise it keeps its earlier value,
        // which is null on a fresh instance.
        if (cellRechargeBeanJson != null) {
            cellRechargeBean = new CellRechargeBean().parseJSON(cellRechargeBeanJson);
        }
        return this;
    }
    /**
     * Parcels as its serialized form (a store channel page gets it in its arguments).
     */
    public static final Creator<TempletsInfo> CREATOR = new Creator<TempletsInfo>() {
        @Override
        public TempletsInfo createFromParcel(Parcel in) {
            // This must mirror writeToParcel, reading the single serialized value and casting it
            // back to TempletsInfo.
            return (TempletsInfo) in.readSerializable();
        }

        @Override
        public TempletsInfo[] newArray(int size) {
            return new TempletsInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // The value is 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public ArrayList<TempletInfo> getSection() {
        return section;
    }

    public boolean isContainChannel() {
        return channels != null && channels.size() > 0;
    }

    public boolean isContainTemplet() {
        return section != null && section.size() > 0;
    }
}

/*
 * Holds one ad entry and passes it between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor must keep the same field order. Whether the ad can be used depends on its
 * cover, and whether it is shown depends on the current time.
 */
package com.daldelio.carsrepack.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class AdsBean implements Parcelable {
    public String title;
    public String cover;
    public String link;
    public long start_time;
    public long end_time;
    public long duration_time;
    public int is_close;

    /**
     * Only the cover decides this, so an ad with an empty title or link still counts as available.
     */
    public boolean isAvailable() {
        return !TextUtils.isEmpty(cover);
    }

    public boolean isShow() {
        long now = System.currentTimeMillis();
        // start_time and end_time hold seconds and are scaled by 1000 to compare with
        // milliseconds. For example, 1000 and 2000 give a window from 1,000,000 to 2,000,000 ms,
        // with both ends included.
        return now >= start_time * 1000 && now <= end_time * 1000;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor field for
        // field, or the values come back shifted.
        dest.writeString(this.title);
        dest.writeString(this.cover);
        dest.writeString(this.link);
        dest.writeLong(this.start_time);
        dest.writeLong(this.end_time);
        dest.writeLong(this.duration_time);
        dest.writeInt(this.is_close);
    }

    public AdsBean() {
    }

    protected AdsBean(Parcel in) {
        this.title = in.readString();
        this.cover = in.readString();
        this.link = in.readString();
        this.start_time = in.readLong();
        this.end_time = in.readLong();
        this.duration_time = in.readLong();
        this.is_close = in.readInt();
    }

    public static final Parcelable.Creator<AdsBean> CREATOR = new Parcelable.Creator<AdsBean>() {
        @Override
        public AdsBean createFromParcel(Parcel source) {
            return new AdsBean(source);
        }

        @Override
        public AdsBean[] newArray(int size) {
            return new AdsBean[size];
        }
    };
}

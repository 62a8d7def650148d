/*
 * Holds a user's contact fields and a map position keyed by userId, and moves them through a
 * Parcel in a fixed field order. UserOtherInfoDao builds it through the seven-argument
 * constructor, and UserInfoBean nests it when that bean is itself parcelled.
 */
package com.daldelio.carsrepack.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Contact data of a user (sellers fill it in), stored by greenDAO under the user's id.
 */
public class UserOtherInfo implements Parcelable {
    private String userId;
    private String phone;
    private String wechat;
    private String weibo;
    private String address;
    /**
     * latitude and longitude are primitives, so an unset position reads as 0.0, 0.0 rather than
     * null, and the matching table columns are NOT NULL.
     */
    private double latitude;
    private double longitude;

    public UserOtherInfo() {
    }

    /**
     * The argument order matches the column order that UserOtherInfoDao.readEntity passes when it
     * calls this constructor.
     */
    public UserOtherInfo(String userId, String phone, String wechat, String weibo, String address,
                         double latitude, double longitude) {
        this.userId = userId;
        this.phone = phone;
        this.wechat = wechat;
        this.weibo = weibo;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getWeibo() {
        return weibo;
    }

    public void setWeibo(String weibo) {
        this.weibo = weibo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.phone);
        dest.writeString(this.wechat);
        dest.writeString(this.weibo);
        dest.writeString(this.address);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
    }

    /**
     * Mirrors writeToParcel: the two readDouble calls come after the five readString calls.
     */
    protected UserOtherInfo(Parcel in) {
        this.userId = in.readString();
        this.phone = in.readString();
        this.wechat = in.readString();
        this.weibo = in.readString();
        this.address = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
    }

    /**
     * Lets Android rebuild the object, including when UserInfoBean reads its nested otherInfo.
     */
    public static final Parcelable.Creator<UserOtherInfo> CREATOR = new Parcelable.Creator<UserOtherInfo>() {
        @Override
        public UserOtherInfo createFromParcel(Parcel source) {
            return new UserOtherInfo(source);
        }

        @Override
        public UserOtherInfo[] newArray(int size) {
            return new UserOtherInfo[size];
        }
    };
}

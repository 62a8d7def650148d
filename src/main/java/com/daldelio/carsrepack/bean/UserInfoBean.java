/*
 * Carries one user between screens as a Parcelable, and between the app and the database through
 * the seven-argument constructor and the setters. writeToParcel and the Parcel constructor must
 * keep the same field order, since a Parcel is read back by position. otherInfo travels nested
 * inside the same parcel.
 */
package com.daldelio.carsrepack.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user as the server sends it and greenDAO stores it. role 2 is a seller and role 3 a writer;
 * gender 1 is male and 2 female. otherInfo is stored apart, in UserOtherInfo.
 */
public class UserInfoBean implements Parcelable {
    private String id;
    private String name;
    private String face;
    private String summary;
    private int gender;
    private String birthday;
    private int role;
    private UserOtherInfo otherInfo;

    /**
     * Leaves every string null and gender and role at 0, a value the documented codes do not use;
     * callers fill the bean through the setters.
     */
    public UserInfoBean() {
    }

    /**
     * Sets every stored column. otherInfo stays null here because it lives in its own table and
     * must be attached with setOtherInfo.
     */
    public UserInfoBean(String id, String name, String face, String summary, int gender,
                        String birthday, int role) {
        this.id = id;
        this.name = name;
        this.face = face;
        this.summary = summary;
        this.gender = gender;
        this.birthday = birthday;
        this.role = role;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public UserOtherInfo getOtherInfo() {
        return otherInfo;
    }

    public void setOtherInfo(UserOtherInfo otherInfo) {
        this.otherInfo = otherInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.face);
        dest.writeString(this.summary);
        dest.writeInt(this.gender);
        dest.writeString(this.birthday);
        dest.writeInt(this.role);
        // Written last, so the Parcel constructor reads it last. writeParcelable also records a
        // null otherInfo, and readParcelable then gives null back.
        dest.writeParcelable(this.otherInfo, flags);
    }

    /**
     * Reads in exactly the order writeToParcel wrote: id, name, face, summary, gender, birthday,
     * role, otherInfo. A new field must be added at the same point in both methods.
     */
    protected UserInfoBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.face = in.readString();
        this.summary = in.readString();
        this.gender = in.readInt();
        this.birthday = in.readString();
        this.role = in.readInt();
        // The class loader of UserOtherInfo is passed so that the nested CREATOR can be found when
        // unparcelling.
        this.otherInfo = in.readParcelable(UserOtherInfo.class.getClassLoader());
    }

    /**
     * Lets Android rebuild the bean, for example from the user_info extra that
     * CarDiscussDetailAdapter puts on the HomeActivity intent.
     */
    public static final Parcelable.Creator<UserInfoBean> CREATOR = new Parcelable.Creator<UserInfoBean>() {
        @Override
        public UserInfoBean createFromParcel(Parcel source) {
            return new UserInfoBean(source);
        }

        @Override
        public UserInfoBean[] newArray(int size) {
            return new UserInfoBean[size];
        }
    };
}

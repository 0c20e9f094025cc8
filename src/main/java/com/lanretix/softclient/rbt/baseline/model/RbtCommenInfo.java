/*
 * Passes a ring tone code, together with its owner's uid and nickname, between Android components
 * as a Parcelable. writeToParcel writes ccode, uid and nickname in that order, and CREATOR reads
 * them back in the same order, so the two must always change together.
 */
package com.lanretix.softclient.rbt.baseline.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 查看铃音详情和评论时传递的铃音及其所属用户
 */
public class RbtCommenInfo implements Parcelable {
    /**
     * Rebuilds an instance by reading the three strings in exactly the order writeToParcel wrote
     * them. A changed order would put values into the wrong fields.
     */
    public static final Parcelable.Creator<RbtCommenInfo> CREATOR = new Parcelable.Creator<RbtCommenInfo>() {
        @Override
        public RbtCommenInfo createFromParcel(Parcel source) {
            RbtCommenInfo info = new RbtCommenInfo();
            info.ccode = source.readString();
            info.uid = source.readString();
            info.nickname = source.readString();
            return info;
        }

        @Override
        public RbtCommenInfo[] newArray(int size) {
            return new RbtCommenInfo[size];
        }
    };

    private String ccode;

    private String uid;

    private String nickname;

    public String getCcode() {
        return ccode;
    }

    public void setCcode(String ccode) {
        this.ccode = ccode;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ccode);
        dest.writeString(uid);
        dest.writeString(nickname);
    }
}

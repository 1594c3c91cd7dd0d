/* Stand-in for the QuPai video SDK's image helpers (not served here). */
package com.duanqu.qupaicustomui.dao;

import android.os.Parcel;
import android.os.Parcelable;

/** An image: its url and size. */
public class UniversalImagePOJO implements Parcelable {

    public String url;
    public int width;
    public int height;

    public UniversalImagePOJO() {
    }

    protected UniversalImagePOJO(Parcel in) {
        url = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static final Creator<UniversalImagePOJO> CREATOR = new Creator<UniversalImagePOJO>() {
        @Override
        public UniversalImagePOJO createFromParcel(Parcel in) {
            return new UniversalImagePOJO(in);
        }

        @Override
        public UniversalImagePOJO[] newArray(int size) {
            return new UniversalImagePOJO[size];
        }
    };
}

/*
 * Holds one gallery entry and passes it between Android components as a Parcelable. writeToParcel
 * writes the nine fields in a fixed order, and the private Parcel constructor, reached through
 * CREATOR, reads them back in that same order. The other members are plain accessors, so an
 * instance is mutable and its checked flag can be flipped in place while it sits in a list.
 */
package com.fennera.scanner.gallerydata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image or one document folder. The date is a string of epoch milliseconds; childCount and
 * childPath (the thumbnail) are set for folders only; checked is the dashboard's selection.
 */
public class MediaData implements Parcelable {

    private int key_id;
    private String id;
    private String name;
    private String path;
    private String date;
    private String tag;
    private int childCount;
    private String childPath;
    private boolean checked;

    public MediaData() {
    }

    /**
     * Reads must follow writeToParcel field for field. Adding, dropping or reordering a field on
     * one side only shifts every later value, so an int would be read where a string was written.
     */
    private MediaData(Parcel in) {
        key_id = in.readInt();
        id = in.readString();
        name = in.readString();
        path = in.readString();
        date = in.readString();
        tag = in.readString();
        childCount = in.readInt();
        childPath = in.readString();
        // checked travels as one byte, 1 for true and 0 for false, because writeToParcel stores it
        // with writeByte.
        checked = in.readByte() != 0;
    }

    /**
     * The Parcelable contract needs this static CREATOR; without it a MediaData cannot be rebuilt
     * from a bundle or an intent extra.
     */
    public static final Creator<MediaData> CREATOR = new Creator<MediaData>() {
        @Override
        public MediaData createFromParcel(Parcel in) {
            return new MediaData(in);
        }

        @Override
        public MediaData[] newArray(int size) {
            return new MediaData[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are flattened into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(key_id);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(date);
        dest.writeString(tag);
        dest.writeInt(childCount);
        dest.writeString(childPath);
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    public void setKey_id(int key_id) {
        this.key_id = key_id;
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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public String getChildPath() {
        return childPath;
    }

    public void setChildPath(String childPath) {
        this.childPath = childPath;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

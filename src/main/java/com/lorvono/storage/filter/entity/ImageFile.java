/*
 * An image entry: the shared BaseFile fields plus a rotation value, carried through a Parcel in a
 * fixed field order.
 */
package com.lorvono.storage.filter.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageFile extends BaseFile implements Parcelable {

    /**
     * Set only through setRotation and the Parcel reader; this class has no getter for it.
     */
    private int rotation;

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors BaseFile.writeToParcel field for field, then appends rotation as an int. The reader
     * in CREATOR must take values in the same order and with the same types, int not long, for the
     * record to round-trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.getFileId());
        dest.writeString(this.getName());
        dest.writeString(this.getPath());
        dest.writeLong(this.getLastModified());
        dest.writeString(this.getDirectory());
        dest.writeString(this.getMimeType());
        dest.writeLong(this.getSize());
        dest.writeByte(this.isChecked() ? (byte) 1 : (byte) 0);
        dest.writeInt(this.rotation);
    }

    public static final Parcelable.Creator<ImageFile> CREATOR = new Parcelable.Creator<ImageFile>() {
        public ImageFile createFromParcel(Parcel source) {
            // Starts from an empty ImageFile so every field comes from the Parcel.
            ImageFile imageFile = new ImageFile();

            //BaseFile
            imageFile.setFileId(source.readLong());
            imageFile.setName(source.readString());
            imageFile.setPath(source.readString());
            imageFile.setLastModified(source.readLong());
            imageFile.setDirectory(source.readString());
            imageFile.setMimeType(source.readString());
            imageFile.setSize(source.readLong());
            imageFile.setChecked(source.readByte() != 0);

            //ImageFile
            imageFile.setRotation(source.readInt());

            return imageFile;
        }

        public ImageFile[] newArray(int size) {
            return new ImageFile[size];
        }
    };
}

/*
 * A general file entry: the shared BaseFile fields plus a file extension, passed between
 * components as a Parcelable.
 */
package com.lorvono.storage.filter.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class NormalFile extends BaseFile implements Parcelable {

    private String extension; //文件的扩展名

    public String getExtension() {
        return extension;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * Writes the eight BaseFile values in BaseFile's own order and then the extension string, so
     * adding a field to BaseFile needs the same change here and in CREATOR below.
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
        // Checked becomes one byte, 1 or 0; the reader maps any nonzero byte back to true.
        dest.writeByte(this.isChecked() ? (byte) 1 : (byte) 0);
        dest.writeString(this.getExtension());
    }

    public static final Parcelable.Creator<NormalFile> CREATOR = new Parcelable.Creator<NormalFile>() {
        public NormalFile createFromParcel(Parcel source) {
            NormalFile normalFile = new NormalFile();
            //BaseFile
            normalFile.setFileId(source.readLong());
            normalFile.setName(source.readString());
            normalFile.setPath(source.readString());
            normalFile.setLastModified(source.readLong());
            normalFile.setDirectory(source.readString());
            normalFile.setMimeType(source.readString());
            normalFile.setSize(source.readLong());
            normalFile.setChecked(source.readByte() != 0);
            //NormalFile
            normalFile.setExtension(source.readString());
            return normalFile;
        }

        public NormalFile[] newArray(int size) {
            return new NormalFile[size];
        }
    };
}

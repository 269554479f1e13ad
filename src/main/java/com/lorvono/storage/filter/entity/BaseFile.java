/*
 * A common record for a file entry (id, name, path, modification time, directory, MIME type, size
 * and a checked flag) that is passed between Android components as a Parcelable. Identity rests on
 * the path alone: equals and hashCode look only at path, so two entries for the same path count as
 * one in sets and lists, whatever their other fields or subclass. The write order in writeToParcel
 * is the wire format that CREATOR and each subclass's writer and reader repeat field by field.
 */
package com.lorvono.storage.filter.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseFile implements Parcelable {

    private long fileId;

    private String name;

    private String path;

    private long lastModified;

    private String directory;

    private String mimeType;

    private long size;

    private boolean checked;

    public void setName(String name) {
        this.name = name;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public long getFileId() {
        return fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public String getPath() {
        return path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int describeContents() {
        return 0;
    }

    public long getLastModified() {
        return lastModified;
    }


    /**
     * Subclass type is not checked, so an ImageFile and a NormalFile with the same path are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // A null path on this object makes path.equals throw; the catch turns that into false.
        try {
            if (!(obj instanceof BaseFile)) {
                return false;
            }
            BaseFile baseFile = (BaseFile) obj;

            if (path.equals(baseFile.path)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Matches equals, since both use path; a null path makes this throw, so entries kept in
     * hash-based collections need a path set.
     */
    @Override
    public int hashCode() {
        return path.hashCode();
    }



    public String getDirectory() {
        return directory;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getSize() {
        return size;
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.fileId);
        dest.writeString(this.name);
        dest.writeString(this.path);
        dest.writeLong(this.lastModified);
        dest.writeString(this.directory);
        dest.writeString(this.mimeType);
        dest.writeLong(this.size);
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<BaseFile> CREATOR = new Parcelable.Creator<BaseFile>() {
        public BaseFile createFromParcel(Parcel source) {
            BaseFile baseFile = new BaseFile();
            baseFile.fileId = source.readLong();
            baseFile.name = source.readString();
            baseFile.path = source.readString();
            baseFile.lastModified = source.readLong();
            baseFile.directory = source.readString();
            baseFile.mimeType = source.readString();
            baseFile.size = source.readLong();
            baseFile.checked = source.readByte() != 0;
            return baseFile;
        }

        public BaseFile[] newArray(int size) {
            return new BaseFile[size];
        }
    };

}

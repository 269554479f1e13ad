/*
 * An audio entry: the shared BaseFile fields plus a duration, written to and read from a Parcel in
 * one fixed order.
 */
package com.lorvono.storage.filter.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioFile extends BaseFile implements Parcelable {

    /**
     * Stored as given; no unit or range is enforced here.
     */
    private long duration;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the BaseFile fields in the same order as BaseFile.writeToParcel, then duration last.
     * createFromParcel must read in exactly this order, or every later value shifts into the wrong
     * field.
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
        // The boolean is sent as one byte, 1 for checked and 0 otherwise; the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.isChecked() ? (byte) 1 : (byte) 0);
        dest.writeLong(this.getDuration());
    }

    public static final Parcelable.Creator<AudioFile> CREATOR = new Parcelable.Creator<AudioFile>() {
        public AudioFile createFromParcel(Parcel source) {
            AudioFile audioFile = new AudioFile();
            //BaseFile
            audioFile.setFileId(source.readLong());
            audioFile.setName(source.readString());
            audioFile.setPath(source.readString());
            audioFile.setLastModified(source.readLong());
            audioFile.setDirectory(source.readString());
            audioFile.setMimeType(source.readString());
            audioFile.setSize(source.readLong());
            audioFile.setChecked(source.readByte() != 0);
            //AudioFile
            audioFile.setDuration(source.readLong());
            return audioFile;
        }

        public AudioFile[] newArray(int size) {
            return new AudioFile[size];
        }
    };
}

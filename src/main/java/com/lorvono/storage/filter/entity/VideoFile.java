/*
 * A video entry: the shared BaseFile fields plus a duration and a thumbnail path, passed between
 * components as a Parcelable whose field order is fixed by writeToParcel.
 */
package com.lorvono.storage.filter.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoFile extends BaseFile implements Parcelable {

    private long duration;

    /**
     * Path of a preview image; a null value is carried through the Parcel unchanged.
     */
    private String thumbnailPath;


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

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }


    /**
     * After the eight BaseFile values come duration as a long and then the thumbnail path.
     * Swapping these two, here or in CREATOR, would make the reader take the wrong type at that
     * spot and misread the record.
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
        dest.writeLong(this.getDuration());
        dest.writeString(this.getThumbnailPath());
    }



    public static final Parcelable.Creator<VideoFile> CREATOR = new Parcelable.Creator<VideoFile>() {
        // Fills a fresh VideoFile through its setters in write order, base fields first.
        public VideoFile createFromParcel(Parcel source) {
            VideoFile videoFile = new VideoFile();

            //BaseFile
            videoFile.setFileId(source.readLong());
            videoFile.setName(source.readString());
            videoFile.setPath(source.readString());
            videoFile.setLastModified(source.readLong());
            videoFile.setDirectory(source.readString());
            videoFile.setMimeType(source.readString());
            videoFile.setSize(source.readLong());
            videoFile.setChecked(source.readByte() != 0);

            //videoFile
            videoFile.setDuration(source.readLong());
            videoFile.setThumbnailPath(source.readString());
            return videoFile;
        }

        public VideoFile[] newArray(int size) {
            return new VideoFile[size];
        }
    };
}

/*
 * Holds one playable URL entry with a nullable id, an index, three integer ids, and a playback
 * position and total, and carries it across Android Parcels. writeToParcel and the Parcel
 * constructor form a pair: the constructor reads fields in exactly the order they were written, so
 * adding or reordering a field means changing both. CREATOR is what the Parcel framework calls to
 * rebuild instances and arrays.
 */
package com.vallarex;

import android.os.Parcel;
import android.os.Parcelable;

public class VODMovieUrl implements Parcelable {
    /**
     * Rebuilding from a Parcel goes through the Parcel constructor, while newArray only allocates
     * an array whose slots are all null.
     */
    public static final Creator<VODMovieUrl> CREATOR = new Creator<VODMovieUrl>() {
        @Override
        public VODMovieUrl createFromParcel(Parcel in) {
            return new VODMovieUrl(in);
        }

        @Override
        public VODMovieUrl[] newArray(int size) {
            return new VODMovieUrl[size];
        }
    };
    private Long id;
    private String url;
    private int urlIndex;
    private int mid;
    private int kid;
    private int pid;
    private int playProgress;
    private int playTotalProgress;

    public VODMovieUrl(Parcel in) {
        // A leading byte marks whether the nullable id follows: 0 means no long was written and id
        // stays null, and any other value means a long comes next.
        if (in.readByte() == 0) {
            this.id = null;
        } else {
            this.id = in.readLong();
        }
        // The remaining reads must keep the same order and types as the writes in writeToParcel,
        // or every later field shifts.
        this.url = in.readString();
        this.urlIndex = in.readInt();
        this.mid = in.readInt();
        this.kid = in.readInt();
        this.pid = in.readInt();
        this.playProgress = in.readInt();
        this.playTotalProgress = in.readInt();
    }

    @Override
    public String toString() {
        return String.format("[VODMovieUrl: urlIndex=%d url=%s, mid=%d, kid=%d, pid=%d, playProgress=%d, playTotalProgress=%d]", this.urlIndex, this.url, this.mid, this.kid, this.pid, this.playProgress, this.playTotalProgress);
    }

    public void writeToParcel(Parcel dest, int flags) {
        if (this.id == null) {
            // Only the marker byte is written for a null id, so id 5 starts the stream with 1 then
            // 5, while null starts it with 0 followed directly by the url.
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.id);
        }
        dest.writeString(this.url);
        dest.writeInt(this.urlIndex);
        dest.writeInt(this.mid);
        dest.writeInt(this.kid);
        dest.writeInt(this.pid);
        dest.writeInt(this.playProgress);
        dest.writeInt(this.playTotalProgress);
    }

    public VODMovieUrl(Long id, String url, int urlIndex, int mid, int kid, int pid, int playProgress, int playTotalProgress) {
        this.id = id;
        this.url = url;
        this.urlIndex = urlIndex;
        this.mid = mid;
        this.kid = kid;
        this.pid = pid;
        this.playProgress = playProgress;
        this.playTotalProgress = playTotalProgress;
    }

    /**
     * Leaves id and url null and every int at 0.
     */
    public VODMovieUrl() {
    }

    public Long getId() {
        return this.id;
    }

    public String getUrl() {
        return this.url;
    }

    public int getUrlIndex() {
        return this.urlIndex;
    }

    public int getMid() {
        return this.mid;
    }

    public int getKid() {
        return this.kid;
    }

    public int getPid() {
        return this.pid;
    }

    public int getPlayProgress() {
        return this.playProgress;
    }

    public int getPlayTotalProgress() {
        return this.playTotalProgress;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrlIndex(int urlIndex) {
        this.urlIndex = urlIndex;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setKid(int kid) {
        this.kid = kid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setPlayProgress(int playProgress) {
        this.playProgress = playProgress;
    }

    public void setPlayTotalProgress(int playTotalProgress) {
        this.playTotalProgress = playTotalProgress;
    }

    /**
     * Returning 0 signals that the flattened form holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }
}

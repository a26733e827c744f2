/*
 * Holds a record keyed by a long id, with an int timestamp, a favourite flag, a play progress and
 * total, and a URL, and lets it travel inside an Android Parcel. writeToParcel writes the six
 * fields in a fixed order. The Parcel constructor, reached through CREATOR, reads them back in
 * that same order, so the two methods must change together.
 */
package com.vallarex;

import android.os.Parcel;
import android.os.Parcelable;

public class FavHisBean implements Parcelable {
    private long id;
    /**
     * The 0 here and the false for isFav hold only after the empty constructor; the other two
     * constructors overwrite both.
     */
    private int hisTimestamp = 0;
    private boolean isFav = false;
    private int playProgress;
    private int playTotalProgress;
    private String url;

    public FavHisBean(long id, int hisTimestamp, boolean isFav, int playProgress, int playTotalProgress, String url) {
        this.id = id;
        this.hisTimestamp = hisTimestamp;
        this.isFav = isFav;
        this.playProgress = playProgress;
        this.playTotalProgress = playTotalProgress;
        this.url = url;
    }
    public FavHisBean() {
    }

    /**
     * Reads in exactly the order and types writeToParcel uses. A Parcel carries no field names, so
     * one swapped or missing read shifts every read after it.
     */
    public FavHisBean(Parcel p){
        this.id=p.readLong();
        this.hisTimestamp = p.readInt();
        // The flag travels as one byte and any nonzero byte reads as true, so the 1 that
        // writeToParcel writes for true comes back as true.
        this.isFav=p.readByte() != 0;
        this.playProgress = p.readInt();
        this.playTotalProgress=p.readInt();
        this.url = p.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int i) {
        p.writeLong(id);
        p.writeInt(hisTimestamp);
        p.writeByte((byte) (isFav ? 1 : 0));
        p.writeInt(playProgress);
        p.writeInt(playTotalProgress);
        p.writeString(url);
    }

    /**
     * Android looks up this public static CREATOR field to rebuild instances when unparcelling.
     * newArray returns an array of the requested size whose slots are all null.
     */
    public static final Parcelable.Creator<FavHisBean> CREATOR = new Parcelable.Creator<FavHisBean>() {

        @Override
        public FavHisBean createFromParcel(Parcel parcel) {
            return new FavHisBean(parcel);
        }

        @Override
        public FavHisBean[] newArray(int i) {
            return new FavHisBean[i];
        }
    };

    public int getHisTimestamp() {
        return hisTimestamp;
    }

    public long getId() {
        return id;
    }

    public boolean getIsFav() {
        return isFav;
    }

    public int getPlayProgress() {
        return playProgress;
    }

    public int getPlayTotalProgress() {
        return playTotalProgress;
    }

    public String getUrl() {
        return url;
    }

    public void setHisTimestamp(int hisTimestamp) {
        this.hisTimestamp = hisTimestamp;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsFav(boolean fav) {
        isFav = fav;
    }

    public void setPlayProgress(int playProgress) {
        this.playProgress = playProgress;
    }

    public void setPlayTotalProgress(int playTotalProgress) {
        this.playTotalProgress = playTotalProgress;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "FavHisBean{" +
                "id=" + id +
                ", hisTimestamp=" + hisTimestamp +
                ", isFav=" + isFav +
                ", playProgress=" + playProgress +
                ", playTotalProgress=" + playTotalProgress +
                ", url='" + url + '\'' +
                '}';
    }
}

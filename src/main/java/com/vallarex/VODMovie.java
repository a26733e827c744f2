/*
 * Holds a compact reference to one item: its mid, kid and pid numbers, a resume position, title,
 * image, and favourite and history flags, in a form Android can parcel. writeToParcel and the
 * Parcel constructor agree on one layout: a presence byte with an optional long for the nullable
 * id, four ints, two Strings, then two flag bytes. CREATOR rebuilds objects from that layout.
 */
package com.vallarex;

import android.os.Parcel;
import android.os.Parcelable;

public class VODMovie implements Parcelable {

    /**
     * A boxed Long that may be null; the parcel code encodes whether it is present with a leading
     * byte, since writeLong cannot store null.
     */
    private Long id;

    private int mid;

    private int kid;

    private int pid;       //大分类


    private int playPos; //继续播放位置

    private String title;

    private String img;

    private boolean isFav;

    private boolean isHistory;

    public VODMovie(Parcel parcel) {
        // A 0 byte means the id was null and nothing more follows for it; a nonzero byte means a
        // long follows and must be read before mid.
        if (parcel.readByte() == 0) {
            id = null;
        } else {
            id = parcel.readLong();
        }
        mid = parcel.readInt();
        kid = parcel.readInt();
        pid = parcel.readInt();
        playPos = parcel.readInt();
        title = parcel.readString();
        img = parcel.readString();
        // Each flag is one byte and any nonzero value reads as true, matching the 1 or 0 that
        // writeToParcel emits.
        isFav = parcel.readByte() != 0;
        isHistory = parcel.readByte() != 0;
    }

    @Override
    public String toString() {
        // Labels mid as movieId and leaves out id; %d prints the int fields and %b the two flags.
        return String.format("[VODMovie-> movieId:%d title:%s img:%s kid:%d, pid:%d, playPos:%d, isFav:%b, isHistory:%b]",
                mid, title, img, kid, pid, playPos, isFav, isHistory);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Example: a null id writes one 0 byte and then mid; an id of 5 writes a 1 byte, the long
        // 5, and then mid.
        if (id == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(id);
        }
        parcel.writeInt(mid);
        parcel.writeInt(kid);
        parcel.writeInt(pid);
        parcel.writeInt(playPos);
        parcel.writeString(title);
        parcel.writeString(img);
        parcel.writeByte((byte) (isFav ? 1 : 0));
        parcel.writeByte((byte) (isHistory ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VODMovie> CREATOR = new Creator<VODMovie>() {
        @Override
        public VODMovie createFromParcel(Parcel in) {
            return new VODMovie(in);
        }

        @Override
        public VODMovie[] newArray(int size) {
            return new VODMovie[size];
        }
    };

    public Long getId() {
        return this.id;
    }

    public int getKid() {
        return this.kid;
    }

    public int getMid() {
        return this.mid;
    }

    public int getPid() {
        return this.pid;
    }

    public int getPlayPos() {
        return this.playPos;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * mid, kid, pid and playPos are four adjacent ints, so swapping two of them compiles without
     * warning; callers must follow this exact order.
     */
    public VODMovie(Long id, int mid, int kid, int pid, int playPos, String title, String img, boolean isFav, boolean isHistory) {
        this.id = id;
        this.mid = mid;
        this.kid = kid;
        this.pid = pid;
        this.playPos = playPos;
        this.title = title;
        this.img = img;
        this.isFav = isFav;
        this.isHistory = isHistory;
    }

    public VODMovie() {
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setKid(int kid) {
        this.kid = kid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setPlayPos(int playPos) {
        this.playPos = playPos;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean getIsFav() {
        return this.isFav;
    }

    public void setIsFav(boolean isFav) {
        this.isFav = isFav;
    }

    public boolean getIsHistory() {
        return this.isHistory;
    }

    public void setIsHistory(boolean isHistory) {
        this.isHistory = isHistory;
    }

    public String getImg() {
        return this.img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}

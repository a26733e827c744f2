/*
 * Describes one category node, identified by pid and kid, with two sets of page counters (one for
 * display, one for cache), a total count and a sort number. writeToParcel and the Parcel
 * constructor, reached through CREATOR, move the nullable id behind a presence byte and then ten
 * more fields in one fixed order. getName is the only accessor that alters a value, returning ""
 * in place of null.
 */
package com.vallarex;

import android.os.Parcel;
import android.os.Parcelable;

public class VODKind implements Parcelable {

    /**
     * A boxed Long that may be null; writeLong cannot store null, so the parcel code puts a 0 or 1
     * byte in front of it.
     */
    private Long id;
    private int pid; //父ID，大分类，即顶层分类
    private int kid;
    private String name;
    private int uiPageIndex;             //给外界看的页索引
    private int cachePageIndex;   //实际数据缓存的页索引
    private int uiPageTotalNum;
    private int cachePageTotalNum; //实际数据库缓存的页总数
    private int totalMovieNum;     //该子分类总视频数
    private int cachePageMod;
    private int sort;      //排序号

    public VODKind(Parcel parcel) {
        // A 0 byte means id was null and no long follows; any other byte means a long comes next.
        // Reading a long regardless would consume the bytes of pid and the fields after it.
        if (parcel.readByte() == 0) {
            id = null;
        } else {
            id = parcel.readLong();
        }
        pid = parcel.readInt();
        kid = parcel.readInt();
        name = parcel.readString();
        uiPageIndex = parcel.readInt();
        cachePageIndex = parcel.readInt();
        uiPageTotalNum = parcel.readInt();
        cachePageTotalNum = parcel.readInt();
        totalMovieNum = parcel.readInt();
        cachePageMod = parcel.readInt();
        sort = parcel.readInt();
    }

    @Override
    public String toString() {
        // Prints only pid, kid, name, totalMovieNum and sort, leaving out id and every page
        // counter. It reads the name field directly, so a null name prints as "null", not as the
        // "" that getName returns.
        return String.format("[VODKind-> pid:%d kid:%d name:%s totalMovieNum:%d sort:%d]",
                pid, kid, name, totalMovieNum, sort);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Example: a null id writes a single 0 byte and then pid; an id of 42 writes a 1 byte, the
        // long 42, and then pid.
        if (id == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(id);
        }
        parcel.writeInt(pid);
        parcel.writeInt(kid);
        parcel.writeString(name);
        parcel.writeInt(uiPageIndex);
        parcel.writeInt(cachePageIndex);
        parcel.writeInt(uiPageTotalNum);
        parcel.writeInt(cachePageTotalNum);
        parcel.writeInt(totalMovieNum);
        parcel.writeInt(cachePageMod);
        parcel.writeInt(sort);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VODKind> CREATOR = new Creator<VODKind>() {
        @Override
        public VODKind createFromParcel(Parcel in) {
            return new VODKind(in);
        }

        @Override
        public VODKind[] newArray(int size) {
            return new VODKind[size];
        }
    };

    public Long getId() {
        return this.id;
    }

    public int getKid() {
        return this.kid;
    }

    public int getPid() {
        return this.pid;
    }

    /**
     * The parameter order differs from the field order: both page totals come before both page
     * indexes, and the name comes last. Since most parameters are ints, positional mistakes
     * compile silently.
     */
    public VODKind(Long id, int pid, int kid, int uiPageTotalNum, int cachePageTotalNum, int uiPageIndex,
                   int cachePageIndex, int totalMovieNum, int cachePageMod, int sort, String _name) {
        this.id = id;
        this.pid = pid;
        this.kid = kid;
        this.uiPageTotalNum = uiPageTotalNum;
        this.cachePageTotalNum = cachePageTotalNum;
        this.uiPageIndex = uiPageIndex;
        this.cachePageIndex = cachePageIndex;
        this.totalMovieNum = totalMovieNum;
        this.cachePageMod = cachePageMod;
        this.sort = sort;
        this.name = _name;
    }

    public VODKind() {
    }

    public int getCachePageIndex() {
        return this.cachePageIndex;
    }

    public int getTotalMovieNum() {
        return this.totalMovieNum;
    }

    public int getUiPageIndex() {
        return this.uiPageIndex;
    }

    public int getUiPageTotalNum() {
        return this.uiPageTotalNum;
    }

    public int getCachePageTotalNum() {
        return this.cachePageTotalNum;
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

    public void setUiPageIndex(int uiPageIndex) {
        this.uiPageIndex = uiPageIndex;
    }

    public void setUiPageTotalNum(int pageTotalNum) {
        this.uiPageTotalNum = pageTotalNum;
    }

    public void setCachePageTotalNum(int pageTotalNum) {
        this.cachePageTotalNum = pageTotalNum;
    }

    public void setCachePageIndex(int pageIndex) {
        this.cachePageIndex = pageIndex;
    }

    public void setTotalMovieNum(int totalMovieNum) {
        this.totalMovieNum = totalMovieNum;
    }

    public int getCachePageMod() {
        return this.cachePageMod;
    }

    public void setCachePageMod(int cachePageMod) {
        this.cachePageMod = cachePageMod;
    }

    public String getName() {
        // Gives callers "" instead of null so they can use the result without checking. The field
        // itself stays null, so toString and writeToParcel still see null.
        if(this.name==null) return "";
        return this.name;
    }

    public void setName(String _name) {
        this.name = _name;
    }

    public int getSort() {
        return this.sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}

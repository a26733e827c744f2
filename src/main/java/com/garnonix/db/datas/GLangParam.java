/*
 * Holds one GLANG_PARAM row as a plain object that can also pass between Android components as a
 * Parcelable. The Parcel constructor must read in exactly the order writeToParcel writes: a
 * presence byte, the id if present, then code and lang.
 */
package com.garnonix.db.datas;

import android.os.Parcel;
import android.os.Parcelable;

public class GLangParam implements Parcelable {
    private Long id;
    private String code;
    private String lang;

    public GLangParam(Parcel in) {
        // Byte 0 means the id was null, and no long follows it.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        code = in.readString();
        lang = in.readString();
    }

    public static final Creator<GLangParam> CREATOR = new Creator<GLangParam>() {
        @Override
        public GLangParam createFromParcel(Parcel in) {
            return new GLangParam(in);
        }

        @Override
        public GLangParam[] newArray(int size) {
            return new GLangParam[size];
        }
    };

    public GLangParam(Long id, String code, String lang) {
        this.id = id;
        this.code = code;
        this.lang = lang;
    }

    /**
     * Leaves every field null until setters fill them.
     */
    public GLangParam() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCode() {
        return code;
    }

    public Long getId() {
        return id;
    }

    public String getLang() {
        return lang;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // An id of 7 writes byte 1 and then the long 7, while a null id writes only byte 0.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(code);
        dest.writeString(lang);
    }
}

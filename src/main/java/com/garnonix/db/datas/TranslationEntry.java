/*
 * Holds one TRANSLATION_ENTRY row, with the source text, its translation, the source and target
 * language, and the database key. As a Parcelable it writes a presence byte, the optional id, then
 * the four strings in field order, and the Parcel constructor reads them back in that same order.
 */
package com.garnonix.db.datas;

import android.os.Parcel;
import android.os.Parcelable;

public class TranslationEntry implements Parcelable {
    private Long id;
    private String srcText;
    private String translationText;
    private String srcLang;
    private String dstLang;

    public TranslationEntry(Parcel in) {
        // Byte 0 means a null id with no long after it; any other byte means a long follows.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        srcText = in.readString();
        translationText = in.readString();
        srcLang = in.readString();
        dstLang = in.readString();
    }

    @Override
    public String toString() {
        // The id is not printed. new TranslationEntry(5L, "hi", "salut", "en", "fr") gives
        // [TranslationEntry: srcText=hi translationText=salut srcLang=en dstLang=fr].
        return new StringBuilder().append("[TranslationEntry: ")
                .append("srcText=").append(srcText)
                .append(" translationText=").append(translationText)
                .append(" srcLang=").append(srcLang)
                .append(" dstLang=").append(dstLang)
                .append("]").toString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Creator<TranslationEntry> CREATOR = new Creator<TranslationEntry>() {
        @Override
        public TranslationEntry createFromParcel(Parcel in) {
            return new TranslationEntry(in);
        }

        @Override
        public TranslationEntry[] newArray(int size) {
            return new TranslationEntry[size];
        }
    };

    public TranslationEntry(Long id, String srcText, String translationText, String srcLang, String dstLang) {
        this.id = id;
        this.srcText = srcText;
        this.translationText = translationText;
        this.srcLang = srcLang;
        this.dstLang = dstLang;
    }

    public TranslationEntry() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDstLang() {
        return dstLang;
    }

    public Long getId() {
        return id;
    }

    public String getSrcLang() {
        return srcLang;
    }

    public String getSrcText() {
        return srcText;
    }

    public String getTranslationText() {
        return translationText;
    }

    public void setDstLang(String dstLang) {
        this.dstLang = dstLang;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setSrcLang(String srcLang) {
        this.srcLang = srcLang;
    }

    public void setSrcText(String srcText) {
        this.srcText = srcText;
    }

    public void setTranslationText(String translationText) {
        this.translationText = translationText;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        // These writes must stay in the order the Parcel constructor reads. Swapping two of them
        // would exchange their values on the receiving side without any error.
        dest.writeString(srcText);
        dest.writeString(translationText);
        dest.writeString(srcLang);
        dest.writeString(dstLang);
    }
}

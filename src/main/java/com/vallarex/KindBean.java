/*
 * Stores a long id and a name, sent through a Parcel. writeToParcel writes the id and then the
 * name, and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 * equals and hashCode look only at the id, so two instances with the same id but different names
 * match in sets and maps.
 */
package com.vallarex;

import android.os.Parcel;
import android.os.Parcelable;

public class KindBean implements Parcelable {
    private long id;
    private String name;

    public KindBean(long id, String name) {
        this.id = id;
        this.name = name;
    }
    public KindBean() {
    }

    /**
     * The reads must follow the order writeToParcel writes in; reading the string first would
     * misread the parcel.
     */
    public KindBean(Parcel p) {
        this.id = p.readLong();
        this.name = p.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int i) {
        p.writeLong(id);
        p.writeString(name);
    }

    public static final Parcelable.Creator<KindBean> CREATOR = new Parcelable.Creator<KindBean>() {

        @Override
        public KindBean createFromParcel(Parcel parcel) {
            return new KindBean(parcel);
        }

        @Override
        public KindBean[] newArray(int i) {
            return new KindBean[i];
        }
    };

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        // The name is ignored here, which keeps equals consistent with hashCode, since hashCode
        // hashes only the id.
        return this.id == ((KindBean) obj).id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }
}

/*
 * Holds one catalogue entry of 24 fields and lets it cross Android component boundaries as a
 * Parcel. Values come in through the 24-argument constructor, through the setters, or, when read
 * with Gson, by reflection on the field names, where only length is renamed. writeToParcel and the
 * Parcel constructor move all 24 fields in one fixed sequence, and CREATOR connects that
 * constructor to the platform. No field is checked or converted on the way in or out.
 */
package com.vallarex;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MovieBean implements Parcelable {

    private long id;
    private int cid;
    private String title;
    private String name;
    private String letter;
    private String note;
    private String remarks;
    private String area;
    private String language;
    private String year;
    /**
     * With Gson, this field is read from and written under the JSON key "long", which cannot be a
     * Java field name because long is a keyword. Without the annotation Gson would look for
     * "length" and leave the value at 0.
     */
    @SerializedName(value = "long")
    private int length;
    private String director;
    private String actor;
    private String content;
    private int hit;
    private int sort;
    private String catalog;
    private String img;
    private String url;
    private String subtitles;
    private int status;
    private long ctime;
    private long mtime;
    /**
     * Under Gson's default naming the JSON key must match this field name exactly, underscore
     * included; renaming the field without a SerializedName would stop it from being filled.
     */
    private String category_name;

    /**
     * Parameters follow field declaration order, which is also the parcel order. Many neighbours
     * share a type, such as the eight Strings from title to year, so a swap compiles silently;
     * length is the eleventh argument, between year and director.
     */
    public MovieBean(long id, int cid, String title, String name, String letter, String note, String remarks, String area, String language, String year,
                     int length, String director, String actor, String content, int hit, int sort, String catalog, String img, String url, String subtitles,
                     int status, long ctime, long mtime, String category_name) {
        this.id = id;
        this.cid = cid;
        this.title = title;
        this.name = name;
        this.letter = letter;
        this.note = note;
        this.remarks = remarks;
        this.area = area;
        this.language = language;
        this.year = year;
        this.length = length;
        this.director = director;
        this.actor = actor;
        this.content = content;
        this.hit = hit;
        this.sort = sort;
        this.catalog = catalog;
        this.img = img;
        this.url = url;
        this.subtitles = subtitles;
        this.status = status;
        this.ctime = ctime;
        this.mtime = mtime;
        this.category_name = category_name;
    }

    /**
     * Leaves every number at 0 and every String null, ready to be filled by the setters or by
     * reflection-based reading.
     */
    public MovieBean() {
    }

    /**
     * Reads the 24 fields in the same sequence writeToParcel writes them: a long, an int, eight
     * Strings, an int, three Strings, two ints, four Strings, an int, two longs, then one String.
     * Adding a field in only one of the two methods, or at a different position, makes every later
     * read take the wrong bytes.
     */
    public MovieBean(Parcel p) {
        this.id = p.readLong();
        this.cid = p.readInt();
        this.title = p.readString();
        this.name = p.readString();
        this.letter=p.readString();
        this.note=p.readString();
        this.remarks=p.readString();
        this.area=p.readString();
        this.language=p.readString();
        this.year=p.readString();
        this.length=p.readInt();
        this.director=p.readString();
        this.actor=p.readString();
        this.content=p.readString();
        this.hit=p.readInt();
        this.sort=p.readInt();
        this.catalog=p.readString();
        this.img=p.readString();
        this.url=p.readString();
        this.subtitles=p.readString();
        this.status=p.readInt();
        // ctime and mtime are longs on both sides; reading either with readInt would leave the
        // remaining bytes misaligned and corrupt category_name.
        this.ctime=p.readLong();
        this.mtime=p.readLong();
        this.category_name=p.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int i) {
        p.writeLong(id);
        p.writeInt(cid);
        p.writeString(title);
        p.writeString(name);
        p.writeString(letter);
        p.writeString(note);
        p.writeString(remarks);
        p.writeString(area);
        p.writeString(language);
        p.writeString(year);
        p.writeInt(length);
        p.writeString(director);
        p.writeString(actor);
        p.writeString(content);
        p.writeInt(hit);
        p.writeInt(sort);
        p.writeString(catalog);
        p.writeString(img);
        p.writeString(url);
        p.writeString(subtitles);
        p.writeInt(status);
        p.writeLong(ctime);
        p.writeLong(mtime);
        p.writeString(category_name);
    }

    /**
     * The platform requires this exact public static final name to rebuild MovieBean objects.
     * newArray allocates an array of the given length with every slot null.
     */
    public static final Parcelable.Creator<MovieBean> CREATOR = new Parcelable.Creator<MovieBean>() {

        @Override
        public MovieBean createFromParcel(Parcel parcel) {
            return new MovieBean(parcel);
        }

        @Override
        public MovieBean[] newArray(int i) {
            return new MovieBean[i];
        }
    };

    public String getActor() {
        return actor;
    }

    public String getArea() {
        return area;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getCategory_name() {
        return category_name;
    }

    public int getCid() {
        return cid;
    }

    public String getContent() {
        return content;
    }

    public long getCtime() {
        return ctime;
    }

    public String getDirector() {
        return director;
    }

    public int getHit() {
        return hit;
    }

    public long getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * When the bean was read with Gson, this holds the value of the key "long"; it is 0 if that
     * key was absent.
     */
    public int getLength() {
        return length;
    }

    public String getLetter() {
        return letter;
    }

    public long getMtime() {
        return mtime;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public String getRemarks() {
        return remarks;
    }

    public int getSort() {
        return sort;
    }

    public int getStatus() {
        return status;
    }

    public String getSubtitles() {
        return subtitles;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getYear() {
        return year;
    }

    /**
     * Like every setter here, this stores the argument as given with no null or range check, and
     * toString and writeToParcel carry whatever was set.
     */
    public void setActor(String actor) {
        this.actor = actor;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public void setHit(int hit) {
        this.hit = hit;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * When serialised with Gson, the value set here is written under the key "long" because of the
     * annotation on the field.
     */
    public void setLength(int length) {
        this.length = length;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public void setMtime(long mtime) {
        this.mtime = mtime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubtitles(String subtitles) {
        this.subtitles = subtitles;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setYear(String year) {
        this.year = year;
    }

    @Override
    public String toString() {
        // Lists all 24 fields in declaration order and wraps Strings in single quotes. A null
        // String prints as 'null', which cannot be told apart from the text "null"; for example,
        // id 7 with no title gives "MovieBean{id=7, cid=0, title='null', ...". The full content
        // text is included, so the result can be long.
        return "MovieBean{" +
                "id=" + id +
                ", cid=" + cid +
                ", title='" + title + '\'' +
                ", name='" + name + '\'' +
                ", letter='" + letter + '\'' +
                ", note='" + note + '\'' +
                ", remarks='" + remarks + '\'' +
                ", area='" + area + '\'' +
                ", language='" + language + '\'' +
                ", year='" + year + '\'' +
                ", length=" + length +
                ", director='" + director + '\'' +
                ", actor='" + actor + '\'' +
                ", content='" + content + '\'' +
                ", hit=" + hit +
                ", sort=" + sort +
                ", catalog='" + catalog + '\'' +
                ", img='" + img + '\'' +
                ", url='" + url + '\'' +
                ", subtitles='" + subtitles + '\'' +
                ", status=" + status +
                ", ctime=" + ctime +
                ", mtime=" + mtime +
                ", category_name='" + category_name + '\'' +
                '}';
    }
}

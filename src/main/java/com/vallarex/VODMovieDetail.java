/*
 * Holds the descriptive text for one item (title, area, language, year, duration, director, actor,
 * content and image URL) plus a count of play URLs and a list of page titles. Unlike the other
 * beans alongside it, it does not implement Parcelable, so it cannot be written into a Parcel as
 * it stands. Values enter through the twelve-argument constructor or the setters and leave through
 * the getters without conversion.
 */
package com.vallarex;

import java.util.ArrayList;

public class VODMovieDetail {
    private Long id;
    private String title;
    private String area;
    private String language;
    private String year;
    private String duration;
    private String director;
    private String actor;
    private String content;
    private String imgUrl;
    private int playUrlNum; //若有3个播放地址，则值为3 （选集数）
    /**
     * The constructor, setter and getter all pass along the same list reference, so later changes
     * a caller makes to the list also show up here. Nothing ties the list's size to playUrlNum,
     * because the two are set independently.
     */
    private ArrayList<String> pageTitles;

    /**
     * Nine String parameters sit in a row after id; swapping two of them compiles silently, so
     * arguments must follow this exact order.
     */
    public VODMovieDetail(Long id, String title, String area, String language, String year, String duration,
                          String director, String actor, String content, String imgUrl, int playUrlNum, ArrayList<String> pageTitles) {
        this.id = id;
        this.title = title;
        this.area = area;
        this.language = language;
        this.year = year;
        this.duration = duration;
        this.director = director;
        this.actor = actor;
        this.content = content;
        this.imgUrl = imgUrl;
        this.playUrlNum = playUrlNum;
        this.pageTitles = pageTitles;
    }

    @Override
    public String toString() {
        // Leaves out id and pageTitles. The content text is printed in full, so the output can be
        // long, and null fields print as "null".
        return String.format("[VODMovieDetail: title=%s area=%s language=%s year=%s duration=%s director=%s actor=%s content=%s imgUrl=%s playUrlNum=%d]",
                title, area, language, year, duration, director, actor, content, imgUrl, playUrlNum);
    }

    /**
     * Leaves the id, every String and pageTitles null, and playUrlNum 0; getPageTitles then
     * returns null, so code that iterates the list needs a null check.
     */
    public VODMovieDetail() {
    }

    public String getActor() {
        return this.actor;
    }

    public String getArea() {
        return this.area;
    }

    public String getContent() {
        return this.content;
    }

    public String getDirector() {
        return this.director;
    }

    public String getDuration() {
        return this.duration;
    }

    public Long getId() {
        return this.id;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    public String getLanguage() {
        return this.language;
    }

    public ArrayList<String> getPageTitles() {
        return this.pageTitles;
    }

    public int getPlayUrlNum() {
        return this.playUrlNum;
    }

    public String getTitle() {
        return this.title;
    }

    public String getYear() {
        return this.year;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Stores the given reference as is, null included, replacing any earlier list without touching
     * it.
     */
    public void setPageTitles(ArrayList<String> pageTitles) {
        this.pageTitles = pageTitles;
    }

    public void setPlayUrlNum(int playUrlNum) {
        this.playUrlNum = playUrlNum;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setYear(String year) {
        this.year = year;
    }
}

/*
 * Holds the params part of a request as plain fields with one getter and setter each: identity
 * values, an id and type selectors, paging, sort values, and text filters such as area, year,
 * language, name and a search value. Setters store what they get with no checks.
 */
package com.rendara.data;

/**
 * When written by Gson, as ZalveTorRoot's annotations suggest, field names double as JSON keys as
 * written, underscores included, since none is renamed here.
 */
public class ZalveTorParams {
    /**
     * int fields start at 0 and can't be null, so Gson always writes requestType, vod_id,
     * searchType, number, page, type_id, sortType and sortord, as 0 when never set.
     */
    private int requestType;
    /**
     * String fields start null, and Gson leaves a null field out by default, so each such key
     * appears only once its setter is given a value.
     */
    private String hardware;
    private String sn;
    private String token;
    private String password;
    private String client_id;
    private String device_id;
    private int vod_id;
    private int searchType;
    private int number;
    private int page;
    private int type_id;
    private String type_class;
    private int sortType;
    private int sortord;
    private String area;
    /**
     * earlier_year and year are held as strings, so they are sent as JSON strings, not numbers.
     */
    private String earlier_year;
    private String vod_language;
    private String year;
    private String recommend;
    private String vod_name;
    private String search_name_director_actor;
    private String system_lang;
    private String searchValue;

    public String getArea() {
        return area;
    }

    public String getClient_id() {
        return client_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getEarlier_year() {
        return earlier_year;
    }

    public String getHardware() {
        return hardware;
    }

    public int getNumber() {
        return number;
    }

    public int getPage() {
        return page;
    }

    public String getPassword() {
        return password;
    }

    public String getRecommend() {
        return recommend;
    }

    public int getRequestType() {
        return requestType;
    }

    public int getSearchType() {
        return searchType;
    }

    public String getSearchValue() {
        return searchValue;
    }

    public String getSearch_name_director_actor() {
        return search_name_director_actor;
    }

    public String getSn() {
        return sn;
    }

    public int getSortType() {
        return sortType;
    }

    public int getSortord() {
        return sortord;
    }

    public String getSystem_lang() {
        return system_lang;
    }

    public String getToken() {
        return token;
    }

    public String getType_class() {
        return type_class;
    }

    public int getType_id() {
        return type_id;
    }

    public int getVod_id() {
        return vod_id;
    }

    public String getVod_language() {
        return vod_language;
    }

    public String getVod_name() {
        return vod_name;
    }

    public String getYear() {
        return year;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setEarlier_year(String earlier_year) {
        this.earlier_year = earlier_year;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public void setSearchValue(String searchValue) {
        this.searchValue = searchValue;
    }

    public void setSearch_name_director_actor(String search_name_director_actor) {
        this.search_name_director_actor = search_name_director_actor;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public void setSortord(int sortord) {
        this.sortord = sortord;
    }

    public void setSystem_lang(String system_lang) {
        this.system_lang = system_lang;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType_class(String type_class) {
        this.type_class = type_class;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public void setVod_id(int vod_id) {
        this.vod_id = vod_id;
    }

    public void setVod_language(String vod_language) {
        this.vod_language = vod_language;
    }

    public void setVod_name(String vod_name) {
        this.vod_name = vod_name;
    }

    public void setYear(String year) {
        this.year = year;
    }

}

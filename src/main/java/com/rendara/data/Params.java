/*
 * Carries the params part of a request payload: identity and login values, card values, device and
 * app data, and list or search filters for paging, tags, conditions and ordering. Gson's @Since
 * and @Until marks let one class serve several payload versions: with Gson built by setVersion(v),
 * a field marked @Since(x) is written only when v >= x, one marked @Until(x) only when v < x, and
 * unmarked fields always. Without setVersion Gson ignores the marks and writes every non-null
 * field.
 */
package com.rendara.data;

import com.google.gson.annotations.Since;
import com.google.gson.annotations.Until;

import java.util.ArrayList;
import java.util.List;

public class Params {
    /**
     * String fields start as "" rather than null, so Gson writes them as empty strings instead of
     * leaving the key out.
     */
    private String sn = "";
    /**
     * Written only below version 1.2; from 1.2 on, client_id and password appear instead.
     */
    @Until(1.2)
    private String rpassword = "";
    @Since(1.2)
    private String client_id = "";
    @Since(1.2)
    private String password = "";
    @Since(1.0)
    private String device_id = "";
    @Since(1.3)
    private String token = "";
    @Since(1.4)
    private String card_sn = "";
    /**
     * Unlike card_sn this starts as null, so Gson leaves it out until it is set; the same holds
     * for app_id, id, item_uuid and the three lists.
     */
    @Since(1.4)
    private String card_pwd;
    /**
     * No version mark, so hardware, email, version and sn are written at any version.
     */
    private String hardware = "";
    private String email = "";

    private String version = "";

    @Since(1.6)
    private String app_id;
    @Since(1.5)
    private String get = "";
    /**
     * Primitive ints can't be null, so from version 1.5 on number, category and page are always
     * written, as 0 when never set.
     */
    @Since(1.5)
    private int number;//显示条数
    @Since(1.5)
    private String title = ""; //标题
    @Since(1.5)
    private int category;//分类
    @Since(1.5)
    private int page; //当前页数
    @Since(1.5)
    private String letter = "";//检索开头文字
    @Since(1.5)
    private List<Integer> tag_ids;//标签列表
    @Since(1.5)
    private List<ConditionsItem> conditions;//检索条件
    @Since(1.5)
    private List<OrderbyItem> orderby;//排序条件

    @Since(1.5)
    private String order = "";//排序

    @Since(1.5)
    private String area = ""; //地区
    @Since(1.5)
    private String language = "";//语言
    @Since(1.5)
    private String year = ""; //年代
    @Since(1.5)
    private String id;

    @Since(1.5)
    private String item_uuid;//栏目卡片id

    public Params(){
    }

    /**
     * Null items are ignored and the list is made on first use, so conditions stays null and is
     * left out of the JSON until one item is added; duplicates are kept in insertion order.
     */
    public void addCondition(ConditionsItem conditionsItem){
        if(conditionsItem == null){
            return;
        }

        if(conditions == null){
            conditions = new ArrayList<>();
        }

        conditions.add(conditionsItem);
    }

    /**
     * Same rules as addCondition, applied to orderby.
     */
    public void addOrderBy(OrderbyItem orderbyItem){
        if(orderbyItem == null){
            return;
        }

        if(orderby == null){
            orderby = new ArrayList<>();
        }

        orderby.add(orderbyItem);
    }

    public String getApp_id() {
        return app_id;
    }

    public String getArea() {
        return area;
    }

    public String getCard_pwd() {
        return card_pwd;
    }

    public String getCard_sn() {
        return card_sn;
    }

    public int getCategory() {
        return category;
    }

    public String getClient_id() {
        return client_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getEmail() {
        return email;
    }

    public String getGet() {
        return get;
    }

    public String getHardware() {
        return hardware;
    }

    public String getId() {
        return id;
    }

    public String getItem_uuid() {
        return item_uuid;
    }

    public String getLanguage() {
        return language;
    }

    public String getLetter() {
        return letter;
    }

    public int getNumber() {
        return number;
    }

    public String getOrder() {
        return order;
    }

    public int getPage() {
        return page;
    }

    public String getPassword() {
        return password;
    }

    public String getRpassword() {
        return rpassword;
    }

    public String getSn() {
        return sn;
    }

    public List<Integer> getTag_ids() {
        return tag_ids;
    }

    public String getTitle() {
        return title;
    }

    public String getToken() {
        return token;
    }

    public String getVersion() {
        return version;
    }

    public String getYear() {
        return year;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCard_pwd(String card_pwd) {
        this.card_pwd = card_pwd;
    }

    public void setCard_sn(String card_sn) {
        this.card_sn = card_sn;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGet(String get) {
        this.get = get;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItem_uuid(String item_uuid) {
        this.item_uuid = item_uuid;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRpassword(String rpassword) {
        this.rpassword = rpassword;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setTag_ids(List<Integer> tag_ids) {
        this.tag_ids = tag_ids;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setYear(String year) {
        this.year = year;
    }

    @Override
    public String toString() {
        // Only five fields are printed, password among them; a new instance gives [Params: sn=
        // client_id= password= device_id= token=].
        return String.format("[Params: sn=%s client_id=%s password=%s device_id=%s token=%s]",
                sn,
                client_id,
                password,
                device_id,
                token);
    }
}

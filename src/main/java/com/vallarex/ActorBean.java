/*
 * Holds one actor's name, year, height, image reference and a Boolean flag, read and written
 * through plain getters and setters. Equality and hashing both rest on the name alone, so two
 * beans with the same name count as one entry in a HashSet or as one HashMap key.
 */
package com.vallarex;

import androidx.annotation.Keep;

import java.util.Objects;

public class ActorBean {
    private String name;
    private String year;
    private String height; //身高
    private Boolean isWithCode;
    private String img;

    public ActorBean(String name,String year,String height,Boolean isWithCode,String img){
        this.name=name;
        this.year=year;
        this.height=height;
        this.isWithCode=isWithCode;
        this.img=img;
    }
    /**
     * The Keep annotation stops code shrinking from removing this empty constructor, so code that
     * creates the bean by reflection can still find it.
     */
    @Keep
    public ActorBean(){}

    public String getHeight() {
        return height;
    }

    public String getImg() {
        return img;
    }

    public Boolean getIsWithCode() {
        return isWithCode;
    }

    public String getName() {
        return name;
    }

    public String getYear() {
        return year;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIsWithCode(Boolean isWithCode) {
        this.isWithCode = isWithCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setYear(String year) {
        this.year = year;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        ActorBean actorBean = (ActorBean) obj;
        // Only the name is compared; year, height, flag and image are ignored. Two beans whose
        // names are both null are equal, because Objects.equals(null, null) is true.
        return Objects.equals(this.name, actorBean.name);
    }

    @Override
    public int hashCode() {
        // Hashes the name only, which keeps it consistent with equals; a null name hashes to 0.
        return Objects.hashCode(name);
    }
}

/*
 * Holds one id string, null unless given to the constructor or set later.
 */
package com.rendara.data;

public class DevInfo {
    private String id;

    public DevInfo(String id){
        this.id = id;
    }

    public DevInfo(){

    }

    public String getId(){
        return id;
    }

    public void setId(String id){this.id = id;}

}

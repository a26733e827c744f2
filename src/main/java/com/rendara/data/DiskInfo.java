/*
 * Holds a path, a state and a description as mutable strings, all null after the no-argument
 * constructor, and renders them on one line.
 */
package com.rendara.data;

public class DiskInfo {
    private String path;
    private String state;
    private String description;

    public DiskInfo(String path, String state, String description){
        this.path = path;
        this.state = state;
        this.description = description;
    }

    public DiskInfo(){

    }

    public void setState(String state) {
        this.state = state;
    }

    public String getDescription() {
        return description;
    }

    public String getPath() {
        return path;
    }

    public String getState() {
        return state;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        // Fields print in a fixed order, null as the word null, each followed by a space, e.g.
        // [DiskInfo: path=/a state=b description=c ].
        return new StringBuilder()
                .append("[DiskInfo: ")
                .append("path=").append(path).append(" ")
                .append("state=").append(state).append(" ")
                .append("description=").append(description).append(" ")
                .append("]")
                .toString();
    }
}

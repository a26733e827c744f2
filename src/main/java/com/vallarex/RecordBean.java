package com.vallarex;

import java.util.List;

// the search history saved as JSON {"record":[..]}
public class RecordBean {
    /**
     * Null until set or filled from the JSON, so getRecord can return null.
     */
    private List<String> record;

    public List<String> getRecord() {
        return record;
    }

    public void setRecord(List<String> record) {
        this.record = record;
    }
}

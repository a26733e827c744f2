/*
 * Converts a list of strings to one semicolon-joined column value and back; null or empty input on
 * either side counts as empty.
 */
package com.data.db.cls;

import android.text.TextUtils;

import java.util.ArrayList;

public class List2StrConverter {
    public String convertToDatabaseValue(ArrayList<String> entityProperty) {
        int size = entityProperty == null ? 0 : entityProperty.size();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size - 1; i++) {
            sb.append(entityProperty.get(i)).append(";");
        }
        if (size > 0) {
            sb.append(entityProperty.get(size - 1));
        }

        return sb.toString();
    }

    public ArrayList<String> convertToEntityProperty(String databaseValue) {
        ArrayList<String> entityPropertyList = new ArrayList<String>();
        // split drops trailing empty items, so ["a", ""] is stored as "a;" and reads back as
        // ["a"]; an item containing ";" comes back split into several items.
        String[] datas = TextUtils.isEmpty(databaseValue) ? null : databaseValue.split(";");
        int size = datas == null ? 0 : datas.length;
        for (int i = 0; i < size; i++) {
            entityPropertyList.add(datas[i]);
        }
        return entityPropertyList;
    }
}

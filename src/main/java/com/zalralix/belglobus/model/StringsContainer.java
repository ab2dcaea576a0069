package com.zalralix.belglobus.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of strings stored as JSON.
 */
public class StringsContainer {
    private List<String> list = new ArrayList<>();

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}

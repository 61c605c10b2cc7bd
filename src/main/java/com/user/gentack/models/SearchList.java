package com.user.gentack.models;

import java.util.List;

/**
 * One section of the search results: a title and its items (categories, subcategories or jobs).
 */
public class SearchList {

    private String title = "";
    private List<?> objects;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<?> getObjects() {
        return objects;
    }

    public void setObjects(List<?> objects) {
        this.objects = objects;
    }
}

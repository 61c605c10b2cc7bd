/*
 * Plain mutable holder for one category or subcategory row, filled and read through getters and
 * setters with no checks. The subCategory flag and the parent id in categoryId are separate
 * fields, and nothing here keeps them consistent.
 */
package com.user.gentack.models;

/**
 * A category or, with subCategory set, a subcategory; categoryId then names its parent.
 */
public class Category {

    private String id;
    private String categoryId;
    private String title;
    private String picture;
    private String description;
    private String price;
    /**
     * false by default, so a new Category counts as top-level until setSubCategory(true) is
     * called.
     */
    private boolean subCategory;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public boolean isSubCategory() {
        return subCategory;
    }

    public void setSubCategory(boolean subCategory) {
        this.subCategory = subCategory;
    }
}

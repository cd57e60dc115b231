package com.fenmemex.schoolerp.models;

/**
 * One drawer entry; NavAdapter shows its title.
 */
public class NavItem {

    String title;

    public NavItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

}

/*
 * Plain holder for one menu row: a name, group and child flags, and an int image value, all set by
 * the constructor.
 */
package com.drarevel.masterpay.Model;

public class MenuModel {

    public String menuName;
    public boolean isGroup;
    public boolean hasChildren;
    public int img;
    public MenuModel(String menuName, boolean isGroup, boolean hasChildren,int img) {

        this.menuName = menuName;
        this.isGroup = isGroup;
        this.hasChildren = hasChildren;
        this.img = img;
    }

}

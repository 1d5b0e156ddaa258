package com.drarevel.masterpay.Model;

/**
 * One tile of the home grid: its title and the drawable shown above it.
 */
public class HomeModel {

    private String title;
    private int image;

    public HomeModel(String title, int image) {
        this.title = title;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public int getImage() {
        return image;
    }
}

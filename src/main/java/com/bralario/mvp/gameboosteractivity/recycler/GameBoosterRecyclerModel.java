package com.bralario.mvp.gameboosteractivity.recycler;

import android.graphics.drawable.Drawable;

/**
 * One installed app in the game booster list. name is read directly when sorting and searching.
 */
public class GameBoosterRecyclerModel {
    public String name;
    private String packname;
    private Drawable image;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackname() {
        return packname;
    }

    public void setPackname(String packname) {
        this.packname = packname;
    }

    public Drawable getImage() {
        return image;
    }

    public void setImage(Drawable image) {
        this.image = image;
    }
}

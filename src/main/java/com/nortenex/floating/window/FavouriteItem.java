/*
 * Holds one favourite's row id, display name and decoded icon bitmap, all empty at first.
 */
package com.nortenex.floating.window;

import android.graphics.Bitmap;

public class FavouriteItem {
    public Bitmap icon;

    public String name;
    public String favId;

    public FavouriteItem() {
        icon = null;
        favId = "";
        name = "";
    }
}

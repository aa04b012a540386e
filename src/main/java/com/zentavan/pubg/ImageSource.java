package com.zentavan.pubg;

import android.content.Context;

/**
 * Lists the wallpapers that RomanticFull pages through, as drawable resource ids for
 * "drawable://" uris. Page i shows imagePaths[i].
 */
public class ImageSource {
    static int[] imagePaths = {R.drawable.wallpaper_1, R.drawable.wallpaper_2, R.drawable.wallpaper_3};

    public ImageSource(Context context) {
    }

    public int getCount() {

        return imagePaths.length;
    }
}

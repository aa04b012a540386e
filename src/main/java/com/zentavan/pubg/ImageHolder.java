/*
 * Holds a single ImageView reference in a package-visible field and has no behaviour.
 */
package com.zentavan.pubg;

import android.widget.ImageView;

class ImageHolder {
    ImageView imageView;
}

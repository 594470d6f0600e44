package com.telrivel.peacantdoctor.binghai.ui;

import com.squareup.picasso.Picasso;
import com.telrivel.peacantdoctor.base.PDApplication;

/**
 * Sets up the image loader before the index loads, so the first pictures do not wait for it.
 */
class Preloader {

    static void prepare() {
        Picasso.with(PDApplication.getInstance());
    }
}

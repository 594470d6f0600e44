package com.telrivel.peacantdoctor.base.widget;

/**
 * NORMAL only shows an ImageWallView's pictures; EDIT adds an add cell and removes a picture on a
 * long tap.
 */
public enum ImageWallMode {
    NORMAL,
    EDIT
}

/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib.config.PictureConfig): the constants used here.
 */
package com.luck.picture.lib.config;

/**
 * Media type and selection mode constants.
 */
public final class PictureConfig {
    public static final int TYPE_IMAGE = 1;
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;

    private PictureConfig() {
    }
}

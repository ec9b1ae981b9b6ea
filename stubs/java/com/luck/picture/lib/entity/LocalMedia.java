/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib.entity.LocalMedia): the members used here.
 */
package com.luck.picture.lib.entity;

/**
 * One picked image. Nothing is cropped or compressed here, so the compressed path is the picked
 * file's own path.
 */
public class LocalMedia {

    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /**
     * The library's LocalMedia gives null here unless the image was compressed.
     */
    public String getCompressPath() {
        return path;
    }
}

package com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.Utils;

/**
 * One image of CustomGalleryActivity's grid and whether the user has picked it.
 */
public class CustomGalleryModel {
    public String FilePath;
    public boolean isSelected;

    public CustomGalleryModel(String FilePath, boolean isSelected) {
        this.FilePath = FilePath;
        this.isSelected = isSelected;
    }
}

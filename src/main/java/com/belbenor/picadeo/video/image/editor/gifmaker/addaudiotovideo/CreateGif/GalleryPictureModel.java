/*
 * Holds one gallery image's path and selection flag, optionally with the id and name of its
 * bucket; the two-argument constructor leaves both bucket fields null.
 */
package com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.CreateGif;

public class GalleryPictureModel {

  public String BucketName;
  public String ImagePath;
  public boolean IsSelected;
  public String BucketID;

  public GalleryPictureModel(boolean Selected, String imgPath) {
    ImagePath = imgPath;
    IsSelected = Selected;
  }

  public GalleryPictureModel(String Bname, String BId, boolean Selected, String imgPath) {
    BucketID = BId;
    BucketName = Bname;
    ImagePath = imgPath;
    IsSelected = Selected;
  }
}

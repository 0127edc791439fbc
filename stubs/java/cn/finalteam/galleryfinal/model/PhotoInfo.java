// Small replacement for GalleryFinal (cn.finalteam.galleryfinal.model.PhotoInfo), written for this project from its callers.
// One picked (or cropped) photo.
package cn.finalteam.galleryfinal.model;

import java.io.Serializable;

public class PhotoInfo implements Serializable {
    private String photoPath;

    public PhotoInfo() {
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    @Override
    public String toString() {
        return "PhotoInfo{" + photoPath + "}";
    }
}

// Small replacement for GalleryFinal (cn.finalteam.galleryfinal.FunctionConfig), written for this project from its callers.
// What one picker/crop call may do: how many photos (setMutiSelectMaxSize), which are already selected
// (setSelected), crop size and the enable flags.
package cn.finalteam.galleryfinal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FunctionConfig {
    private final int maxSize;
    private final boolean enableCamera;
    private final boolean enableEdit;
    private final boolean enableCrop;
    private final boolean enableRotate;
    private final boolean cropSquare;
    private final boolean enablePreview;
    private final int cropWidth;
    private final int cropHeight;
    private final ArrayList<String> selected;

    private FunctionConfig(Builder b) {
        this.maxSize = b.maxSize;
        this.enableCamera = b.enableCamera;
        this.enableEdit = b.enableEdit;
        this.enableCrop = b.enableCrop;
        this.enableRotate = b.enableRotate;
        this.cropSquare = b.cropSquare;
        this.enablePreview = b.enablePreview;
        this.cropWidth = b.cropWidth;
        this.cropHeight = b.cropHeight;
        this.selected = new ArrayList<String>(b.selected);
    }

    public int getMaxSize() {
        return maxSize;
    }

    public boolean isCamera() {
        return enableCamera;
    }

    public boolean isEditPhoto() {
        return enableEdit;
    }

    public boolean isCrop() {
        return enableCrop;
    }

    public boolean isRotate() {
        return enableRotate;
    }

    public boolean isCropSquare() {
        return cropSquare;
    }

    public boolean isEnablePreview() {
        return enablePreview;
    }

    public int getCropWidth() {
        return cropWidth;
    }

    public int getCropHeight() {
        return cropHeight;
    }

    public List<String> getSelectedList() {
        return Collections.unmodifiableList(selected);
    }

    public static class Builder {
        private int maxSize = 1;
        private boolean enableCamera;
        private boolean enableEdit;
        private boolean enableCrop;
        private boolean enableRotate;
        private boolean cropSquare;
        private boolean enablePreview;
        private int cropWidth;
        private int cropHeight;
        private final ArrayList<String> selected = new ArrayList<String>();

        public Builder() {
        }

        public Builder setMutiSelectMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder setEnableCamera(boolean enable) {
            this.enableCamera = enable;
            return this;
        }

        public Builder setEnableEdit(boolean enable) {
            this.enableEdit = enable;
            return this;
        }

        public Builder setEnableCrop(boolean enable) {
            this.enableCrop = enable;
            return this;
        }

        public Builder setEnableRotate(boolean enable) {
            this.enableRotate = enable;
            return this;
        }

        public Builder setCropSquare(boolean square) {
            this.cropSquare = square;
            return this;
        }

        public Builder setEnablePreview(boolean enable) {
            this.enablePreview = enable;
            return this;
        }

        public Builder setCropWidth(int width) {
            this.cropWidth = width;
            return this;
        }

        public Builder setCropHeight(int height) {
            this.cropHeight = height;
            return this;
        }

        public Builder setSelected(ArrayList<String> selectedPaths) {
            this.selected.clear();
            if (selectedPaths != null) {
                this.selected.addAll(selectedPaths);
            }
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig(this);
        }
    }
}

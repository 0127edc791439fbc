// Small replacement for GalleryFinal (cn.finalteam.galleryfinal.FunctionConfig), written for this project from its callers.
// What one picker/crop call may do: how many photos (setMutiSelectMaxSize) and which are already selected
// (setSelected). The stand-in picker has no screen: the camera, edit, crop, rotate and preview switches and the crop
// size the callers set are accepted and not used (a crop hands back the whole picture).
package cn.finalteam.galleryfinal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FunctionConfig {
    private final int maxSize;
    private final ArrayList<String> selected;

    private FunctionConfig(Builder b) {
        this.maxSize = b.maxSize;
        this.selected = new ArrayList<String>(b.selected);
    }

    public int getMaxSize() {
        return maxSize;
    }

    public List<String> getSelectedList() {
        return Collections.unmodifiableList(selected);
    }

    public static class Builder {
        private int maxSize = 1;
        private final ArrayList<String> selected = new ArrayList<String>();

        public Builder() {
        }

        public Builder setMutiSelectMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder setEnableCamera(boolean enable) {
            return this;
        }

        public Builder setEnableEdit(boolean enable) {
            return this;
        }

        public Builder setEnableCrop(boolean enable) {
            return this;
        }

        public Builder setEnableRotate(boolean enable) {
            return this;
        }

        public Builder setCropSquare(boolean square) {
            return this;
        }

        public Builder setEnablePreview(boolean enable) {
            return this;
        }

        public Builder setCropWidth(int width) {
            return this;
        }

        public Builder setCropHeight(int height) {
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

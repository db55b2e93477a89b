// Stand-in for TakePhoto's CropOptions: the taken image is centre-cropped to aspectX:aspectY by the
// stand-in itself. Built by CropOptions.Builder: setAspectX(int), setAspectY(int), and
// setWithOwnCrop(boolean) "use the library's own crop tool" (the stand-in always crops by itself).
package org.devio.takephoto.model;

public class CropOptions {

    public int aspectX;
    public int aspectY;

    public static class Builder {
        private final CropOptions options = new CropOptions();

        public Builder setAspectX(int aspectX) {
            options.aspectX = aspectX;
            return this;
        }

        public Builder setAspectY(int aspectY) {
            options.aspectY = aspectY;
            return this;
        }

        public Builder setWithOwnCrop(boolean withOwnCrop) {
            return this;
        }

        public CropOptions create() {
            return options;
        }
    }
}

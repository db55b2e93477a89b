// Stand-in for TakePhoto's TakePhotoOptions (built by TakePhotoOptions.Builder). The one boolean
// option the caller sets changes nothing for the platform pickers used here.
package org.devio.takephoto.model;

public class TakePhotoOptions {

    public static class Builder {

        public Builder setWithOwnGallery(boolean withOwnGallery) {
            return this;
        }

        public TakePhotoOptions create() {
            return new TakePhotoOptions();
        }
    }
}

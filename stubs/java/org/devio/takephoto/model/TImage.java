// Stand-in for TakePhoto's TImage: getCompressPath() = the processed image's path,
// getOriginalPath() = the original image's path.
package org.devio.takephoto.model;

public class TImage {

    private final String path;
    private final String originalPath;

    public TImage(String path, String originalPath) {
        this.path = path;
        this.originalPath = originalPath;
    }

    public String getCompressPath() {
        return path;
    }

    public String getOriginalPath() {
        return originalPath;
    }
}

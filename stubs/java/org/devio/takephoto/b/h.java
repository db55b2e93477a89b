// Stand-in for TakePhoto's image result (obfuscated TImage): a() = the processed image's path,
// d() = the original image's path.
package org.devio.takephoto.b;

public class h {

    private final String path;
    private final String originalPath;

    public h(String path, String originalPath) {
        this.path = path;
        this.originalPath = originalPath;
    }

    public String a() {
        return path;
    }

    public String d() {
        return originalPath;
    }
}

// Stand-in for TakePhoto's CompressConfig. Built by CompressConfig.Builder: setMaxSize(int) largest
// file size in bytes, setMaxPixel(int) largest width/height in pixels.
package org.devio.takephoto.compress;

public class CompressConfig {

    public int maxSize;
    public int maxPixel;

    public static class Builder {
        private final CompressConfig config = new CompressConfig();

        public Builder setMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public Builder setMaxPixel(int maxPixel) {
            config.maxPixel = maxPixel;
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}

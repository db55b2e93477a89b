// Stand-in for TakePhoto's compress config (obfuscated CompressConfig). Built by a_2.a_3:
// a(int) largest file size in bytes, b(int) largest width/height in pixels.
package org.devio.takephoto.a;

public class a_2 {

    public int maxSize;
    public int maxPixel;

    public static class a_3 {
        private final a_2 config = new a_2();

        public a_3 a(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public a_3 b(int maxPixel) {
            config.maxPixel = maxPixel;
            return this;
        }

        public a_2 a() {
            return config;
        }
    }
}

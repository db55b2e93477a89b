// Stand-in for TakePhoto's crop options (obfuscated CropOptions): the taken image is centre-cropped
// to aspectX:aspectY by the stand-in itself. Built by a_2.a_3: a(int) aspect x, b(int) aspect y,
// a(boolean) "use the library's own crop tool" (the stand-in always crops by itself).
package org.devio.takephoto.b;

public class a_2 {

    public int aspectX;
    public int aspectY;

    public static class a_3 {
        private final a_2 options = new a_2();

        public a_3 a(int aspectX) {
            options.aspectX = aspectX;
            return this;
        }

        public a_3 b(int aspectY) {
            options.aspectY = aspectY;
            return this;
        }

        public a_3 a(boolean withOwnCrop) {
            return this;
        }

        public a_2 a() {
            return options;
        }
    }
}

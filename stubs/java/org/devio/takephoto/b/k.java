// Stand-in for TakePhoto's take options (obfuscated TakePhotoOptions, built by k.a_2). The one
// boolean option the caller sets changes nothing for the platform pickers used here.
package org.devio.takephoto.b;

public class k {

    public static class a_2 {

        public a_2 a(boolean option) {
            return this;
        }

        public k a() {
            return new k();
        }
    }
}

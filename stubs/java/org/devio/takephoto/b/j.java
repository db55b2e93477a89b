// Stand-in for TakePhoto's result (obfuscated TResult): b() = the taken image.
package org.devio.takephoto.b;

public class j {

    private final h image;

    public j(h image) {
        this.image = image;
    }

    public h b() {
        return image;
    }
}

// Stand-in for DiscreteScrollView's Pivot: where on an item ScaleTransformer scales it from, as a
// fraction of the item's width (X) or height (Y).
package com.yarolegovich.discretescrollview.transform;

public class Pivot {

    /**
     * Only CENTER is defined here, while the library's Pivot.X also has LEFT and RIGHT.
     */
    public enum X {
        CENTER(0.5f);

        final float fraction;

        X(float fraction) {
            this.fraction = fraction;
        }
    }

    public enum Y {
        BOTTOM(1f);

        final float fraction;

        Y(float fraction) {
            this.fraction = fraction;
        }
    }
}

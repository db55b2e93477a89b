// Stand-in for DiscreteScrollView's ScaleTransformer: an item at the centre is drawn at maxScale,
// one a whole item away (or further) at minScale, scaled from the pivot.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public class ScaleTransformer {

    private float maxScale = 1f;
    private float minScale = 1f;
    private Pivot.X pivotX;
    private Pivot.Y pivotY;

    /** position: the item's distance from the centre in item widths, -1..1. */
    public void transformItem(View item, float position) {
        // A pivot that was never set leaves the view's own pivot as it is here, while the
        // library's ScaleTransformer defaults both pivots to CENTER.
        if (pivotX != null) {
            item.setPivotX(item.getWidth() * pivotX.fraction);
        }
        if (pivotY != null) {
            item.setPivotY(item.getHeight() * pivotY.fraction);
        }
        float scale = maxScale - (maxScale - minScale) * Math.abs(position);
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    public static class Builder {
        private final ScaleTransformer transformer = new ScaleTransformer();

        public Builder setMaxScale(float scale) {
            transformer.maxScale = scale;
            return this;
        }

        public Builder setMinScale(float scale) {
            transformer.minScale = scale;
            return this;
        }

        public Builder setPivotX(Pivot.X pivot) {
            transformer.pivotX = pivot;
            return this;
        }

        public Builder setPivotY(Pivot.Y pivot) {
            transformer.pivotY = pivot;
            return this;
        }

        public ScaleTransformer build() {
            return transformer;
        }
    }
}

/*
 * Rotates a view about the X, Y or Z axis with a Camera, moving the angle linearly from
 * fromDegrees to toDegrees around a pivot point. A pivot can be given in absolute pixels or, from
 * XML attributes, as a fraction of the view or of its parent. Absolute pivots are resolved at
 * construction, and every pivot is recomputed in initialize once sizes are known. The Camera is
 * also created in initialize, so applyTransformation depends on that call coming first, which is
 * the order the Animation framework uses.
 */
package com.telrivel.peacantdoctor.base.anim;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.telrivel.peacantdoctor.R;

public class Rotate3dAnimation extends Animation {

    /**
     * Pairs a pivot type (ABSOLUTE, RELATIVE_TO_SELF or RELATIVE_TO_PARENT) with its raw value
     * before it is resolved to pixels.
     */
    static class RotateValue {
        public int type;
        public float value;
    }

    private float fromDegrees;
    private float toDegrees;
    private float pivotX;
    private float pivotY;
    private final int axis;
    private Camera camera;
    private int pivotXType = ABSOLUTE;
    private int pivotYType = ABSOLUTE;
    private float pivotXValue = 0.0f;
    private float pivotYValue = 0.0f;

    /**
     * @param axis 0 X轴 1 Y轴 2 Z轴
     */
    public Rotate3dAnimation(int axis, float fromDegrees, float toDegrees, float pivotXValue, float pivotYValue) {
        this.axis = axis;
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.pivotXType = ABSOLUTE;
        this.pivotYType = ABSOLUTE;
        this.pivotXValue = pivotXValue;
        this.pivotYValue = pivotYValue;

        resolvePivot();
    }

    public Rotate3dAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Rotate3dAnimation);
        // Attributes are read by index position in the Rotate3dAnimation styleable; a missing one
        // defaults to 0, which for axis means X.
        fromDegrees = a.getFloat(0, 0);
        toDegrees = a.getFloat(4, 0);
        axis = a.getInt(3, 0);

        RotateValue xValue = parseValue(a.peekValue(1));
        pivotXType = xValue.type;
        pivotXValue = xValue.value;

        RotateValue yValue = parseValue(a.peekValue(2));
        pivotYType = yValue.type;
        pivotYValue = yValue.value;

        a.recycle();

        resolvePivot();
    }

    private void resolvePivot() {
        // Relative pivots are left unset here, because only initialize knows the view and parent
        // sizes.
        if (pivotXType == ABSOLUTE) {
            this.pivotX = pivotXValue;
        }

        if (pivotYType == ABSOLUTE) {
            this.pivotY = pivotYValue;
        }
    }

    private RotateValue parseValue(TypedValue tv) {
        RotateValue rv = new RotateValue();
        if (tv == null) {
            rv.type = ABSOLUTE;
            rv.value = 0.0f;
        } else {
            // A fraction such as 50% maps to RELATIVE_TO_SELF and 50%p to RELATIVE_TO_PARENT; in
            // both cases complexToFloat gives 0.5.
            if (tv.type == TypedValue.TYPE_FRACTION) {
                rv.type = (tv.data & TypedValue.COMPLEX_UNIT_MASK)
                        == TypedValue.COMPLEX_UNIT_FRACTION_PARENT
                        ? RELATIVE_TO_PARENT : RELATIVE_TO_SELF;
                rv.value = TypedValue.complexToFloat(tv.data);
                return rv;
            } else if (tv.type == TypedValue.TYPE_FLOAT) {
                rv.type = ABSOLUTE;
                rv.value = tv.getFloat();
                return rv;
            } else if (tv.type >= TypedValue.TYPE_FIRST_INT
                    && tv.type <= TypedValue.TYPE_LAST_INT) {
                rv.type = ABSOLUTE;
                rv.value = tv.data;
                return rv;
            }
        }

        // A null value, or any type not handled above, falls back to an absolute pivot at 0.
        rv.type = ABSOLUTE;
        rv.value = 0.0f;
        return rv;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Example: from 0 to 180 at interpolatedTime 0.25 gives 45 degrees.
        float degrees = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime);

        final Matrix matrix = t.getMatrix();

        // save and restore keep each frame's rotation from adding onto the previous one in the
        // shared Camera.
        camera.save();

        // An axis value other than 0, 1 or 2 applies no rotation.
        switch (axis) {
            case 0:
                camera.rotateX(degrees);
                break;
            case 1:
                camera.rotateY(degrees);
                break;
            case 2:
                camera.rotateZ(degrees);
                break;
        }

        camera.getMatrix(matrix);
        camera.restore();
        // Shifting the pivot to the origin before the rotation and back after it makes the view
        // turn about the pivot rather than its top-left corner.
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
        // resolveSize turns fractions into pixels; for example, RELATIVE_TO_SELF 0.5 on a 200 px
        // wide view gives pivotX 100, while ABSOLUTE values pass through unchanged.
        pivotX = resolveSize(pivotXType, pivotXValue, width, parentWidth);
        pivotY = resolveSize(pivotYType, pivotYValue, height, parentHeight);
    }

}

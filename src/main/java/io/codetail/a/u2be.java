/*
 * Float property named revealRadius that reads and writes a u2bb's reveal radius through its
 * getter and setter, letting ObjectAnimator animate the radius, as u2c8 does.
 */
package io.codetail.a;

import android.util.Property;

public class u2be extends Property {
    public u2be() {
        super(Float.class, "revealRadius");
    }

    @Override
    public Object get(Object object) {
        return ʻ((u2bb) object);
    }

    @Override
    public void set(Object object, Object value) {
        ʻ((u2bb) object, (Float) value);
    }

    public Float ʻ(u2bb layout) {
        return layout.getRevealRadius();
    }

    public void ʻ(u2bb layout, Float value) {
        layout.setRevealRadius(value);
    }
}

// Stand-in for MPAndroidChart's Description; MPAndroidChart is not served here.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    protected String text = "Description Label";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}

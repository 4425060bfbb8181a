// Stand-in for the NewbieGuide library's highlight model: the shape a guide cuts around the view it points at.
package com.app.hubert.guide.model;

public class HighLight {

    public enum Shape {
        ROUND_RECTANGLE
    }
}

package com.oasis.imagecaptcha.model;

/**
 * A tap on the captcha image, in the image's own pixels.
 */
public class Point {

    public int x;
    public int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }
}

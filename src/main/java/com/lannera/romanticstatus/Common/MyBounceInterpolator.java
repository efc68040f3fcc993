/*
 * Damped oscillation around 1: output starts at 0 for x = 0. The amplitude value slows the decay,
 * and the frequency value sets how often the output swings past 1.
 */
package com.lannera.romanticstatus.Common;

import android.view.animation.Interpolator;

public class MyBounceInterpolator implements Interpolator {

    double mAmplitude = 1;
    double mFrequency = 10;

    public MyBounceInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    // e^{-x/a} * -1 * cos (f * x)  + 1
    public float getInterpolation(float x) {
        return (float) (Math.pow(Math.E, -x / mAmplitude) * -1 * Math.cos(mFrequency * x) + 1);
    }
}

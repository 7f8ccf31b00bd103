/*
 * Groups two empty listener interfaces, one for guide events and one for close events.
 */
package com.bj58.android.ad.banner.exercise;

public class ExerciseCallbacks {


    public interface OnGuideListener{

    }

    public interface OnClosedListener {

    }

}

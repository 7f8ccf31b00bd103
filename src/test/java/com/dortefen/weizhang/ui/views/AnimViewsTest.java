package com.dortefen.weizhang.ui.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.dortefen.weizhang.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** The animated views: the radian bump and the flipping layout. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnimViewsTest extends AppTest {

    @Test
    public void theBumpReachesTheBottomAtFullControlY() {
        RadianAnimView view = new RadianAnimView(Robolectric.setupActivity(Activity.class), null);
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 100);
        view.setControlY(100);
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        assertEquals(Color.parseColor("#2d3234"), bitmap.getPixel(100, 90));
    }

}

/*
 * Checks that ImageLoader merges requests. Two get calls for the same address, size and scale type
 * put only one request on the queue. The queue is a list that collects whatever is added, and the
 * cache lookup always misses.
 */
package com.dortefen.commoncode.network.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ImageView;

import com.dortefen.commoncode.network.Request;
import com.dortefen.weizhang.testing.AppTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The image loader hands one request a picture to its queue, however many views wait for it. */
@Config(application = Application.class)
public class ImageLoaderTest extends AppTest {

    @Test
    public void twoViewsAskingForOnePictureShareOneRequest() {
        final List<Request<?>> queue = new ArrayList<Request<?>>();
        // A cache that returns null for every key makes each get a miss, so any request has to
        // reach the queue.
        ImageLoader loader = new ImageLoader(queue::add, key -> null);
        ImageLoader.ImageListener listener = (response, isImmediate) -> { };

        ImageLoader.ImageContainer first = loader.get("https://img.example/a.png", listener, 100, 100, ImageView.ScaleType.CENTER);
        ImageLoader.ImageContainer second = loader.get("https://img.example/a.png", listener, 100, 100, ImageView.ScaleType.CENTER);
        assertEquals(1, queue.size());

        first.cancelRequest();
        second.cancelRequest();
        // Once both waiting containers are cancelled, the single shared request shows the "[X] "
        // prefix in its toString.
        assertTrue(queue.get(0).toString().startsWith("[X] "));
    }
}

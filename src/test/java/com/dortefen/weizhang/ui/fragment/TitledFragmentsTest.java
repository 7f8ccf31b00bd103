package com.dortefen.weizhang.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.testing.AppTest;
import com.dortefen.weizhang.ui.views.CommonTitleView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The treasure box and car market pages. Nothing in the app holds them, so a plain
 * activity does; each opens with the title its setup sets.
 */
public class TitledFragmentsTest extends AppTest {

    private static String titleOf(Fragment page) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return ((CommonTitleView) host.findViewById(R.id.public_title_view)).getTitleTextView().getText().toString();
    }

    @Test
    public void theTreasureBoxAndCarMarketPagesOpenWithTheirTitles() {
        assertEquals("百宝箱", titleOf(new BoxTreasureFragment()));
        assertEquals("车市", titleOf(new CarMarketFragment()));
    }
}

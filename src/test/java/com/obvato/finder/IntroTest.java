/*
 * Checks that the intro opened by the first splash shows four pages with different pictures, shows
 * its start button on the last page only, ignores back, and opens MainActivity while finishing
 * when that button is tapped.
 */
package com.obvato.finder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.elrivio.hotdeal.finderv2.activity.IntroActivity;
import com.elrivio.hotdeal.finderv2.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    @Test
    public void fourPagesOfTheirOwnAndStartOnTheLastOpensMain() {
        // The intro is built with the very intent the first splash started.
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, AppTestSupport.splash(null)).setup().get();
        ViewPager pager = (ViewPager) intro.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());

        Set<Integer> colours = new HashSet<Integer>();
        for (int page = 0; page < 4; page++) {
            View v = intro.getFragment(page).getView();
            // The top-left pixel of each page's picture is compared across pages; four different
            // values mean no two pages share a picture.
            colours.add(((BitmapDrawable) ((ImageView) v.findViewById(R.id.iv_intro)).getDrawable()).getBitmap().getPixel(0, 0));
            assertEquals(page == 3 ? View.VISIBLE : View.GONE, v.findViewById(R.id.bt_start).getVisibility());
        }
        assertEquals(4, colours.size());

        // Back is swallowed and the intro keeps running, so the last page's button is the only way
        // on.
        intro.onBackPressed();
        assertFalse(intro.isFinishing());
        intro.getFragment(3).getView().findViewById(R.id.bt_start).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }
}

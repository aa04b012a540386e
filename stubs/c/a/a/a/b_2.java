package c.a.a.a;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for the page-transformer library's transformer that the app names only by its shrunk
 * name (the served library is built on the pre-androidx ViewPager). It fades a page as it moves
 * off screen.
 */
public class b_2 implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {

        page.setAlpha(Math.max(0f, 1f - Math.abs(position)));
    }
}

package com.zentavan.pubg;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start, not part of the test run: `mvn test -Dtest=StartRomanticFull [-Did=N]`
 * opens RomanticFull as the launcher does (with the "id" extra N when given), lets its images and
 * delayed ad loads run, and draws its window into target/romanticfull.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRomanticFull {

    @Test
    public void start() throws Exception {
        String id = System.getProperty("id");
        RomanticFull activity = RomanticFullTest.start(id == null ? null : Integer.valueOf(id));
        RomanticFullTest.awaitWallpaper(activity, activity.pager.getCurrentItem());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));

        View window = activity.getWindow().getDecorView();
        Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screenshot));
        try (FileOutputStream out = new FileOutputStream("target/romanticfull.png")) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("RomanticFull shows page " + (activity.pager.getCurrentItem() + 1) + " of "
                + activity.pager.getAdapter().getCount() + ": target/romanticfull.png");
    }
}

/*
 * Covers the theme screen itself: the launcher entry and its thumbnails, finishing when there are
 * no previews, the full-screen preview opened by a thumbnail tap and closed by a tap or by back,
 * auto apply when the locker arrives while the screen is open, and lifecycle calls reaching
 * animated previews and the package receiver.
 */
package com.cmcm.locker.theme.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

public class ThemeScreenTest extends ThemeTestBase {

    @Test
    public void launcherOpensScreenWithThumbnailsAndLabel() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest's launch entry resolves to ThemeActivity.
        assertEquals(ThemeActivity.class.getName(), launch.getComponent().getClassName());
        ThemeActivity activity = launch().get();

        ViewGroup thumbnails = activity.findViewById(R.id.preview_content);
        // There is one thumbnail per colour drawable; the third has tag 2.
        assertEquals(3, thumbnails.getChildCount());
        assertEquals(2, thumbnails.getChildAt(2).getTag());
        assertEquals("Download", button(activity).getText().toString());
    }

    @Test
    public void themeWithoutPreviewsFinishesAtOnce() {
        // Null previews make the screen finish during setup; the controller is then still driven
        // through destroy.
        TestTheme.previews = null;
        ActivityController<TestTheme> controller = Robolectric.buildActivity(TestTheme.class).setup();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void thumbnailShowsPreviewUntilTappedOrBack() {
        ThemeActivity activity = launch().get();
        ViewGroup container = activity.findViewById(R.id.container);
        ViewGroup thumbnails = activity.findViewById(R.id.preview_content);
        Drawable second = ((ImageView) thumbnails.getChildAt(1)).getDrawable();

        thumbnails.getChildAt(1).performClick();
        // The preview is added as the container's second child and holds the very drawable object
        // of the thumbnail.
        ImageView preview = (ImageView) container.getChildAt(1);
        assertSame(second, preview.getDrawable());
        preview.performClick();
        // A tap on the preview removes it, leaving only the original child.
        assertEquals(1, container.getChildCount());

        thumbnails.getChildAt(1).performClick();
        // Back closes an open preview instead of finishing the screen.
        activity.onBackPressed();
        assertEquals(1, container.getChildCount());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void lockerInstalledWhileOpenAppliesTheme() {
        ThemeActivity activity = launch().get();
        // Discards whatever the launch started, so the later check sees only the apply intent.
        nextStarted();
        install(LOCKER, 45070000);
        // Sent through the app's broadcast path, so the receiver that the screen registered hears
        // it.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + LOCKER)));
        // Runs the queued broadcast on the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // The status change turns the label to Apply and clicks the button itself, which starts
        // the locker and finishes the screen.
        assertEquals("Apply", button(activity).getText().toString());
        assertEquals(LOCKER, nextStarted().getPackage());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lifecycleReachesDetailViewAndReceiver() {
        AnimationDrawable animation = new AnimationDrawable();
        // Two frames of 100 ms make an animation that setup is expected to start.
        animation.addFrame(new ColorDrawable(0xFF000000), 100);
        animation.addFrame(new ColorDrawable(0xFFFFFFFF), 100);
        TestTheme.previews = Arrays.<Drawable>asList(animation);
        ActivityController<TestTheme> controller = Robolectric.buildActivity(TestTheme.class).setup();
        assertTrue(animation.isRunning());

        // Pausing and stopping the screen stops the animation, and starting and resuming it runs
        // it again.
        controller.pause().stop();
        assertFalse(animation.isRunning());
        controller.start().resume();
        assertTrue(animation.isRunning());

        int registered = shadowOf(app).getRegisteredReceivers().size();
        controller.pause().stop().destroy();
        // Destroy unregisters exactly one receiver.
        assertEquals(registered - 1, shadowOf(app).getRegisteredReceivers().size());
    }
}

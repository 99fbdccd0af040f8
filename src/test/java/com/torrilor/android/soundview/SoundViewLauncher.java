/*
 * Starts the app's launcher activity under Robolectric, found through the package's launch Intent
 * rather than by naming a class. It then plays about three seconds of frames on that screen's
 * SoundView renderer by calling the GL callbacks itself. Finally it prints the level text, saves a
 * PNG of the whole window drawn with native graphics, and takes the activity down.
 */
package com.torrilor.android.soundview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.torrilor.android.opengl.SoundViewGLRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start command: runs SoundView in Robolectric, as a phone's launcher would start it.
 * Run it with: mvn -q test -Dtest=SoundViewLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SoundViewLauncher
{
    private static final int FRAME_MS = 33;
    private static final int SECONDS = 3;

    @Test
    public void launch() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when no launcher activity is declared, and then
        // launch.getComponent() below throws.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        Activity activity = controller.get();

        // Play the GL thread on the renderer that the SoundView made
        View soundView = activity.findViewById(R.id.surfaceView1);
        SoundViewGLRenderer renderer = ReflectionHelpers.getField(soundView, "soundviewGLRenderer");
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, soundView.getWidth(), soundView.getHeight());
        // Integer division gives 3 * 1000 / 33 = 90 frames, about 2.97 s at 33 ms each.
        for (int frame = 0; frame < SECONDS * 1000 / FRAME_MS; frame++)
        {
            Thread.sleep(FRAME_MS);
            renderer.onDrawFrame(null);
            // Advancing the main looper by one frame period runs the UI work posted during that
            // frame.
            ShadowLooper.idleMainLooper(FRAME_MS, TimeUnit.MILLISECONDS);
        }

        // Let the window lay out the last level text
        ShadowLooper.idleMainLooper(FRAME_MS, TimeUnit.MILLISECONDS);
        TextView level = activity.findViewById(R.id.textViewDB);
        System.out.println("SoundView level: " + level.getText());

        View window = activity.getWindow().getDecorView();
        // The bitmap is the size of the decor view; createBitmap throws if the width or height is
        // zero.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/soundview.png"))
        {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SoundView window saved to target/soundview.png");

        controller.pause().stop().destroy();
    }
}

/*
 * Walks the app under Robolectric, screen by screen. Each next intent is taken from the current
 * activity's shadow and handed to open, which builds, lays out, draws and saves that screen. Order
 * matters: each intent exists only after the previous screen has acted.
 */
package spunit.fakechatgirl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;


import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import spunit.fakechatgirl.Activity.SplashActivity;

/**
 * The start (not a test: the test command leaves it out; README runs it). Robolectric hosts the
 * app: the launcher intent opens SplashActivity, 5 s later Startactivity, and its Start button the
 * chat list. Each screen reached is printed and drawn into target/screens/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity screen = open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        // Advances the paused main looper by the splash delay, so the splash's delayed launch runs
        // before its started intent is read.
        ShadowLooper.idleMainLooper(SplashActivity.SPLASH_TIME_OUT, TimeUnit.MILLISECONDS);
        // getNextStartedActivity consumes the recorded intent; a null here would fail inside open.
        screen = open(shadowOf(screen).getNextStartedActivity());
        screen.findViewById(R.id.iv_start).performClick();
        open(shadowOf(screen).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws Exception {
        // Needs an explicit intent, since the class comes from its component.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup drives the activity through create, start, resume and visible.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Lets posted layout work finish; a zero-sized decor view makes createBitmap throw.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Named by simple class name, so reaching a screen twice overwrites its image.
        File png = new File("target/screens", type.getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Reached " + type.getName() + ", drawn into " + png);
        return activity;
    }
}

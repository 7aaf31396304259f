/*
 * Runs one JUnit test in-process: main hands Start to JUnitCore, whose RobolectricTestRunner
 * applies the screen qualifiers and native graphics. The launch test keeps a fixed order:
 * StandInServer first, then the activity, then any started service, each followed by
 * AppHost.settle, and only then is the window drawn and read.
 */
package com.garvolio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import standin.StandInServer;

/**
 * The start: launches the app as the launcher would, with Robolectric as the host and the server
 * stand-in as its backend, writes the screen to target/screen.png and prints the texts on it.
 * Run: mvn -q test-compile exec:java -Dexec.mainClass=com.garvolio.Start -Dexec.classpathScope=test
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start
{
	public static void main(String[] args)
	{
		// Set before JUnitCore runs, because the Robolectric runner reads it when it picks its
		// Android jars.
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		// Exit code 0 when the test passed, 1 on any failure or error.
		System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void launch() throws Exception
	{
		// Started before the activity is built, because setup() runs onCreate through onResume and
		// the app may reach its backend there.
		StandInServer.start();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity activity = Robolectric.buildActivity(IntroActivity.class, launcher).setup().get();
		AppHost.settle();
		// The host runs the service that push registration starts (the app's only service).
		Intent service = shadowOf(activity.getApplication()).getNextStartedService();
		// Null when nothing started a service, and the screen is then drawn as it already is.
		if (service != null)
		{
			Robolectric.buildService(GCMIntentService.class, service).create().startCommand(0, 1);
			AppHost.settle();
		}
		View screen = activity.getWindow().getDecorView();
		// The qualifiers give 360x640 dp at xhdpi's density of 2, so a full-screen decor view
		// yields a 720x1280 bitmap.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target folder must already exist
		// or this throws.
		FileOutputStream png = new FileOutputStream("target/screen.png");
		// PNG is lossless, so the quality of 100 is ignored.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();
		System.out.println("Screen written to target/screen.png; it shows:");
		for (String text : AppHost.shownTexts(screen))
			System.out.println("  " + text);
	}
}

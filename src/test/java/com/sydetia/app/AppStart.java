/*
 * Starts the launcher activity found through the package manager using the start and idle helpers
 * from ShopTestBase, then prints the screen's texts and draws its decor view into a PNG. NATIVE
 * graphics mode is what makes the drawn bitmap hold real pixels.
 */
package com.sydetia.app;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (README): launches the manifest's LAUNCHER activity against the shop server replacement,
 * prints the texts its screen shows and saves it as target/start-screen.png.
 * Run with: mvn test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends ShopTestBase {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertNotNull("no LAUNCHER activity", launch);
		@SuppressWarnings("unchecked")
		Activity a = start((Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch);
		idle();
		View root = a.getWindow().getDecorView();
		System.out.println("Shop server: " + server.getUrl());
		System.out.println("Screen " + a.getClass().getName() + " shows: " + texts(root));
		// The decor view must already have a non-zero size here, since createBitmap rejects a zero
		// width or height.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/start-screen.png");
	}
}

package com.albetia.school;

import static com.albetia.school.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.albetia.school.common.CommonParam;
import com.albetia.school.utils.ImageUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ImageJobsTest {

	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = Backend.start().useAsProxy();
		CommonParam.createDir(); // as LoadingActivity does at start
		ImageUtils.init(CommonParam.IMAGE_CACHEDIR);
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/** A rounded image shown twice: the second load, from the memory cache, still has a usable bitmap. */
	@Test
	public void aRoundedImageLoadedAgainIsStillUsable() {
		// a path that a record names, so the backend serves an image for it, and that no other test loads
		backend.db.insert("news", Backend.obj().put("title", "圆角").put("news_thumb_img", "/news/rounded.jpg"));
		Context app = RuntimeEnvironment.getApplication();
		ImageView view = new ImageView(app);
		Bitmap[] shown = new Bitmap[2];
		for (int i = 0; i < 2; i++) {
			int n = i;
			ImageUtils.getInstance().loadImage(false, view, "http://images.example/news/rounded.jpg", 0, true, app,
					(v, bitmap, url) -> shown[n] = bitmap);
			waitFor(() -> shown[n] != null);
		}
		assertFalse(shown[0].isRecycled());
		assertFalse(shown[1].isRecycled());
	}

	/** The small-bitmap helper samples the picture down towards the size it is asked for. */
	@Test
	public void aSmallBitmapIsSampledTowardsItsTargetSize() {
		Bitmap small = ImageUtils.getSmallBitmap(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888), 100, 200, 200);
		assertEquals(400, small.getWidth());
		assertEquals(300, small.getHeight());
	}
}

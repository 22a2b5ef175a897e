/*
 * Robolectric tests that write blank PNGs of chosen sizes to temp files and hand their paths to
 * the GlideImageLoader singleton, together with a plain view or a long-image view. They then check
 * which view is visible and what bitmap it holds. Assertions on a loaded drawable always come
 * after TestApp.idle(). A last test reads the colours and resource id from PictureStyleFactory.
 */
package app.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.dalmetia.www.TestApp;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PictureTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Returns the path of a transparent PNG of the given size; only the dimensions matter to the
     * tests, e.g. image(40, 120) gives a 3:1 tall picture.
     */
    private String image(int width, int height) throws Exception {
        File file = File.createTempFile("image", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Throws ClassCastException if the view holds anything but a BitmapDrawable, which fails the
     * test rather than comparing sizes.
     */
    private Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void localImagesAreShown() throws Exception {
        TestApp.server();
        ImageView imageView = new ImageView(activity);
        SubsamplingScaleImageView longView = new SubsamplingScaleImageView(activity, null);

        GlideImageLoader.getInstance().b(activity, image(40, 30), imageView);
        TestApp.idle();
        assertEquals(40, shown(imageView).getWidth());

        // 40x120 is exactly 3:1 and is still expected in the plain ImageView; 40x121, just past
        // that ratio, is expected in the long-image view instead.
        GlideImageLoader.getInstance().a(activity, image(40, 120), imageView, longView, null);
        TestApp.idle();
        assertEquals(View.VISIBLE, imageView.getVisibility());
        assertEquals(View.GONE, longView.getVisibility());
        assertEquals(120, shown(imageView).getHeight());

        GlideImageLoader.getInstance().a(activity, image(40, 121), imageView, longView, null);
        TestApp.idle();
        assertEquals(View.GONE, imageView.getVisibility());
        assertEquals(View.VISIBLE, longView.getVisibility());
        assertEquals(121, shown(longView).getHeight());

        List<String> heard = new ArrayList<>();
        // A path that does not exist must still produce both listener calls, the start call first
        // and then the end call.
        GlideImageLoader.getInstance().a(activity, "/missing.png", imageView, longView, new com.luck.picture.lib.j0.a_2() {
            public void a() { heard.add("started"); }
            public void b() { heard.add("ended"); }
        });
        TestApp.idle();
        assertEquals(List.of("started", "ended"), heard);
    }

    @Test
    public void gridImageIsRoundedAndSized() throws Exception {
        TestApp.server();
        ImageView imageView = new ImageView(activity);
        GlideImageLoader.getInstance().e(activity, image(400, 300), imageView);
        // Before idling, the view must already hold a drawable created from that resource id,
        // compared by the id each drawable was created from.
        assertEquals(shadowOf(activity.getDrawable(0x7f06009d)).getCreatedFromResId(), shadowOf(imageView.getDrawable()).getCreatedFromResId());
        TestApp.idle();
        assertTrue(imageView.getDrawable() instanceof androidx.core.graphics.drawable.c);
        // Converts the intrinsic width from pixels to dp, e.g. at 320 dpi a 180-pixel drawable
        // gives 180 * 160 / 320 = 90.
        assertEquals(90, imageView.getDrawable().getIntrinsicWidth() * 160 / activity.getResources().getDisplayMetrics().densityDpi);
    }

    @Test
    public void styleReadsTheAppColours() {
        PictureParameterStyle style = PictureStyleFactory.createStyle(activity);
        assertEquals(0xFFFFFFFF, style.g);
        assertEquals(0xFF222222, style.B);
        assertEquals(0xFF9B9B9B, style.j);
        assertEquals(0xFF1E88E5, style.z);
        assertEquals(0x7f06009c, style.F);
    }
}

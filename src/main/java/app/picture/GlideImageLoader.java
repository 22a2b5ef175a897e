/*
 * Supplies images to the picture library through the a_2 interface, using one lazily created
 * shared instance. Each of the five methods starts a b_2.t(context) chain for the url. The chain
 * ends either by handing the ImageView to p0, or by passing a custom target to m0 whose callbacks
 * update the views themselves. Method a also chooses, from the bitmap's width and height, between
 * the plain ImageView and a SubsamplingScaleImageView, and reports to an optional listener.
 */
package app.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.b_2;
import com.bumptech.glide.p.j.e;
import com.dalmetia.www.R;
import com.luck.picture.lib.g0.a_2;
import com.luck.picture.lib.n0.i;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.luck.picture.lib.widget.longimage.f;

public class GlideImageLoader implements a_2 {
    private static GlideImageLoader instance;

    /**
     * The constructor is private, so getInstance is the only way to get a loader.
     */
    private GlideImageLoader(){

    }


    public static GlideImageLoader getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops a thread that was waiting there from building another instance.
        if (instance == null){
            synchronized(GlideImageLoader.class){
                if (instance == null){
                    instance = new GlideImageLoader();
                }
            }
        }
        return instance;
    }

    @Override
    public void a(Context context, String url, final ImageView imageView, final SubsamplingScaleImageView longImageView, final com.luck.picture.lib.j0.a_2 listener) {
        b_2.t(context)
                .m()
                .s0(url)
                .m0(new e<Bitmap>(imageView) {
                    @Override
                    public void c(Drawable errorDrawable) {
                        super.c(errorDrawable);
                        // The listener is optional, so every callback checks it first. Here a() is
                        // reached only from c, while b() is called from both e and r.
                        if (listener != null) {
                            listener.a();
                        }
                    }

                    @Override
                    public void e(Drawable placeholder) {
                        super.e(placeholder);
                        if (listener != null) {
                            listener.b();
                        }
                    }

                    @Override
                    protected void r(Bitmap bitmap) {
                        if (listener != null) {
                            listener.b();
                        }
                        // A null bitmap skips both branches and leaves the visibility of both
                        // views unchanged.
                        if (bitmap != null) {
                            // i.j decides from width and height alone. Exactly one of the two
                            // views is made visible, and the hidden one keeps whatever it showed
                            // before.
                            boolean isLongImage = i.j(bitmap.getWidth(), bitmap.getHeight());
                            longImageView.setVisibility(isLongImage ? View.VISIBLE : View.GONE);
                            imageView.setVisibility(!isLongImage ? View.VISIBLE : View.GONE);
                            if (isLongImage) {
                                // 加载长图
                                longImageView.setQuickScaleEnabled(true);
                                longImageView.setZoomEnabled(true);
                                longImageView.setPanEnabled(true);
                                longImageView.setDoubleTapZoomDuration(100);
                                longImageView.setMinimumScaleType(2);
                                longImageView.setDoubleTapZoomDpi(2);
                                // The zoom and pan settings are applied first. Then D0 receives
                                // the bitmap wrapped by e.b, together with a new f built from 0,
                                // point (0, 0) and 0.
                                longImageView.D0(com.luck.picture.lib.widget.longimage.e.b(bitmap), new f(0, new PointF(0, 0), 0));
                            } else {
                                // 普通图片
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    }
                });
    }


    @Override
    public void b(Context context, String url, ImageView imageView) {
        // Unlike c, b passes the url straight to t with no extra step. Both hand the view to p0
        // with no listener attached.
        b_2.t(context).t(url).p0(imageView);
    }

    @Override
    public void c(Context context, String url, ImageView imageView) {
        b_2.t(context)
                .o()
                .s0(url)
                .p0(imageView);
    }

    @Override
    public void d(Context context, String url, ImageView imageView) {
        // This is the same chain as b plus P(200, 200), c() and an options object that carries
        // picture_placeholder through Q.
        b_2.t(context)
                .t(url)
                .P(200, 200)
                .c()
                .a(new com.bumptech.glide.p.f()
                        .Q(R.drawable.picture_placeholder))
                .p0(imageView);
    }

    @Override
    public void e(final Context context, String url, final ImageView imageView) {
        // This adds P(180, 180), c(), X(0.5f) and the same placeholder to the m() chain. It
        // finishes in a b_2 target so that r can wrap the bitmap before it is displayed.
        b_2.t(context)
                .m()
                .s0(url)
                .P(180, 180)
                .c()
                .X(0.5f)
                .a(new com.bumptech.glide.p.f()
                        .Q(R.drawable.picture_placeholder))
                .m0(new com.bumptech.glide.p.j.b_2(imageView) {
                    @Override
                    protected void r(Bitmap resource) {
                        // The drawable is built from the context's resources, and e(8) is set on
                        // it before it replaces the view's content.
                        androidx.core.graphics.drawable.c drawable = androidx.core.graphics.drawable.d.a(context.getResources(), resource);
                        drawable.e(8);
                        imageView.setImageDrawable(drawable);
                    }
                });
    }
}

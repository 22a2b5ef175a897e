/*
 * Builds two pieces of configuration for picking pictures: a system chooser Intent for any file
 * type, and a filled-in PictureParameterStyle. createStyle makes a fresh object on each call and
 * assigns its fields directly. The values mix parsed hex colours, raw drawable ids and results
 * looked up through the context.
 */
package app.picture;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.dalmetia.www.R;
import com.luck.picture.lib.style.PictureParameterStyle;

public class PictureStyleFactory {

    public static final Intent createFileChooserIntent() {
        final String format = "*/*";
        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(format);
        // A null title leaves the chooser's default heading. ACTION_GET_CONTENT delivers the
        // chosen item as a result, so the caller must start this with startActivityForResult.
        return Intent.createChooser(intent, null);
    }

    // Builds the picture selector style from the app's colors and drawables.
    public static PictureParameterStyle createStyle(Context context) {
        PictureParameterStyle mPictureParameterStyle = new PictureParameterStyle();
        mPictureParameterStyle.b = false;

        mPictureParameterStyle.c = false;

        mPictureParameterStyle.d = true;
        // #393a3e has no alpha digits, so parseColor returns the opaque int 0xFF393A3E. Fields e,
        // f and, later, A all receive that same value.
        mPictureParameterStyle.e = Color.parseColor("#393a3e");
        mPictureParameterStyle.f = Color.parseColor("#393a3e");
        // These lookups need a Context, which is why createStyle takes one while the intent
        // builder does not.
        mPictureParameterStyle.g = androidx.core.content.a_2.b(context, R.color.picture_white);
        // These fields are given the drawable ids themselves. The fields filled through the context
        // call get whatever that call returns for the colour id.
        mPictureParameterStyle.F = R.drawable.picture_style_9c;
        mPictureParameterStyle.G = R.drawable.picture_style_9b;
        mPictureParameterStyle.Q = R.drawable.picture_style_a1;
        mPictureParameterStyle.H = R.drawable.picture_style_87;
        mPictureParameterStyle.h = androidx.core.content.a_2.b(context, R.color.picture_text);
        mPictureParameterStyle.j = androidx.core.content.a_2.b(context, R.color.picture_grey);
        // j and k both get picture_grey, while h, n, w and p all get picture_text.
        mPictureParameterStyle.k = androidx.core.content.a_2.b(context, R.color.picture_grey);
        mPictureParameterStyle.n = androidx.core.content.a_2.b(context, R.color.picture_text);

        mPictureParameterStyle.D = R.drawable.picture_style_ac;
        mPictureParameterStyle.E = R.drawable.picture_style_ab;
        mPictureParameterStyle.I = R.drawable.picture_style_af;
        mPictureParameterStyle.M = R.drawable.picture_style_6a;
        mPictureParameterStyle.K = R.drawable.picture_style_b0;
        mPictureParameterStyle.L = R.drawable.picture_style_81;
        mPictureParameterStyle.o = androidx.core.content.a_2.b(context, R.color.picture_light_grey);

        mPictureParameterStyle.P = R.drawable.picture_style_a0;

        mPictureParameterStyle.w = androidx.core.content.a_2.b(context, R.color.picture_text);

        mPictureParameterStyle.s = androidx.core.content.a_2.b(context, R.color.picture_dark_grey);
        mPictureParameterStyle.p = androidx.core.content.a_2.b(context, R.color.picture_text);
        mPictureParameterStyle.q = androidx.core.content.a_2.b(context, R.color.picture_grey);

        mPictureParameterStyle.z = androidx.core.content.a_2.b(context, R.color.picture_blue);

        mPictureParameterStyle.R = R.drawable.picture_style_8b;
        mPictureParameterStyle.S = R.drawable.picture_style_a4;

        mPictureParameterStyle.B = androidx.core.content.a_2.b(context, R.color.picture_black);

        // Fields not assigned here keep whatever value the PictureParameterStyle constructor gives
        // them.
        mPictureParameterStyle.T = true;
        mPictureParameterStyle.A = Color.parseColor("#393a3e");

        return mPictureParameterStyle;
    }
}

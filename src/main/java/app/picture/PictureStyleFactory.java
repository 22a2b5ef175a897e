package app.picture;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.luck.picture.lib.style.PictureParameterStyle;

public class PictureStyleFactory {

    public static final Intent createFileChooserIntent() {
        final String format = "*/*";
        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(format);
        // The chooser is given a null title.
        return Intent.createChooser(intent, null);
    }

    // Builds the picture selector style from the app's colors and drawables.
    public static PictureParameterStyle createStyle(Context context) {
        // A new style object is built on every call, so callers never share or alter each other's
        // instance.
        PictureParameterStyle mPictureParameterStyle = new PictureParameterStyle();
        mPictureParameterStyle.b = false;

        mPictureParameterStyle.c = false;

        mPictureParameterStyle.d = true;
        // #393a3e has no alpha part, so it parses to the opaque value 0xFF393A3E. The same color
        // is used for e, f and A.
        mPictureParameterStyle.e = Color.parseColor("#393a3e");
        mPictureParameterStyle.f = Color.parseColor("#393a3e");
        mPictureParameterStyle.g = androidx.core.content.a_2.b(context, 2130968602);
        // These fields are given the id numbers themselves. The fields filled through the context
        // call get whatever that call returns for the id.
        mPictureParameterStyle.F = 2131099804;
        mPictureParameterStyle.G = 2131099803;
        mPictureParameterStyle.Q = 2131099809;
        mPictureParameterStyle.H = 2131099783;
        mPictureParameterStyle.h = androidx.core.content.a_2.b(context, 2130968673);
        mPictureParameterStyle.j = androidx.core.content.a_2.b(context, 2130968646);
        mPictureParameterStyle.k = androidx.core.content.a_2.b(context, 2130968646);
        mPictureParameterStyle.n = androidx.core.content.a_2.b(context, 2130968673);

        mPictureParameterStyle.D = 2131099820;
        mPictureParameterStyle.E = 2131099819;
        mPictureParameterStyle.I = 2131099823;
        mPictureParameterStyle.M = 2131099754;
        mPictureParameterStyle.K = 2131099824;
        mPictureParameterStyle.L = 2131099777;
        mPictureParameterStyle.o = androidx.core.content.a_2.b(context, 2130968666);

        mPictureParameterStyle.P = 2131099808;

        mPictureParameterStyle.w = androidx.core.content.a_2.b(context, 2130968673);

        mPictureParameterStyle.s = androidx.core.content.a_2.b(context, 2130968649);
        mPictureParameterStyle.p = androidx.core.content.a_2.b(context, 2130968673);
        mPictureParameterStyle.q = androidx.core.content.a_2.b(context, 2130968646);

        mPictureParameterStyle.z = androidx.core.content.a_2.b(context, 2130968668);

        mPictureParameterStyle.R = 2131099787;
        mPictureParameterStyle.S = 2131099812;

        mPictureParameterStyle.B = androidx.core.content.a_2.b(context, 2130968603);

        mPictureParameterStyle.T = true;
        mPictureParameterStyle.A = Color.parseColor("#393a3e");

        return mPictureParameterStyle;
    }
}

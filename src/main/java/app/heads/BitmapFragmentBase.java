/*
 * Fragment type that lets a host push a bitmap into a subclass.
 */
package app.heads;

import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

public abstract class BitmapFragmentBase extends Fragment {
    public abstract void setBitmap(Bitmap bitmap);
}

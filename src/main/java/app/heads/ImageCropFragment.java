/*
 * Shows a bitmap in a crop view and forwards each transform result and each Next tap to the
 * hosting activity, which must implement CropFragmentListener or attaching fails.
 */
package app.heads;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.imagecropper.CropView;

public class ImageCropFragment extends BitmapFragmentBase implements
        CropView.OnImageTransformListener {

    private CropFragmentListener listener;
    /**
     * The bitmap can arrive before or after the view exists, so setBitmap and onCreateView both
     * try to apply it.
     */
    Bitmap bitmap;
    CropView cropView;
    Button nextButton;

    @Override
    public void setBitmap(final Bitmap bitmap) {
        this.bitmap = bitmap;
        // A bitmap is applied only when the crop view exists and has no image yet, so a later
        // setBitmap does not replace an image already shown.
        if (null != cropView && null == cropView.getImageBitmap()) {
            cropView.setImageBitmap(this.bitmap);
        }
    }

    public ImageCropFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // An activity that does not implement the listener makes attaching throw a
        // RuntimeException, so the listener is non-null while attached.
        if (context instanceof CropFragmentListener) {
            listener = (CropFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_custom_theme_screen_one, container, false);
        cropView = (CropView) v.findViewById(R.id.image_cropper);
        cropView.setViewportRatio(1.25f);
        cropView.setViewportOverlayPadding(40);
        cropView.setOnImageTransformListener(this);

        // Covers the case where setBitmap ran before the view was inflated.
        if (null != bitmap && null == cropView.getImageBitmap()) {
            cropView.setImageBitmap(bitmap);
        }

        TextView scaleText = (TextView) v.findViewById(R.id.alpha_seek_bar);
        scaleText.setText(getResources().getString(R.string.pinch_to_scale));
        nextButton = (Button) v.findViewById(R.id.custom_fragment_1_next_btn);
        nextButton.setText(getResources().getString(R.string.next));
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNextClick();
            }
        });
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that transform callbacks arriving after detach are dropped by the null check
        // in onImageTransform.
        listener = null;
    }

    @Override
    public void onImageTransform(Bundle result) {
        if (listener != null) {
            listener.onCropResult(result);
        }
    }

    public interface CropFragmentListener {
        void onCropResult(Bundle bundle);
        void onNextClick();
    }
}

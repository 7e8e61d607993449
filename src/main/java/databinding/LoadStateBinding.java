/*
 * Inflates load_state and keeps its LinearLayout root with the Lottie progress animation, the
 * error text and the retry button. Each of the three is looked up once by id at inflation, so a
 * header or footer holder can switch between loading and error through the fields.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.quadarix.bobbleapp.R;

/**
 * Binding for load_state: the loading animation, the error message and the retry button of the
 * suggestion list's header and footer.
 */
public final class LoadStateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LottieAnimationView progressBar;

  @NonNull
  public final TextView errorMsg;

  @NonNull
  public final Button retryButton;

  private LoadStateBinding(@NonNull LinearLayout rootView, @NonNull LottieAnimationView progressBar,
      @NonNull TextView errorMsg, @NonNull Button retryButton) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.errorMsg = errorMsg;
    this.retryButton = retryButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here; attaching is left to attachToParent.
    View root = inflater.inflate(R.layout.load_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The three children are looked up by id under the root and passed in constructor order:
    // progress, error, retry.
    return new LoadStateBinding((LinearLayout) root, root.findViewById(R.id.progressBar),
        root.findViewById(R.id.errorMsg), root.findViewById(R.id.retryButton));
  }
}

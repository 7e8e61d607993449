package app.heads;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's own fragments.
 */
public abstract class BaseFragment extends Fragment {
}

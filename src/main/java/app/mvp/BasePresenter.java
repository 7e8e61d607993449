package app.mvp;

/** Holds the attached view; getView() is null before onAttach and after onDetach. */
public class BasePresenter<V extends MvpView> implements BaseView<V> {
    private V view;

    @Override
    public void onAttach(V view) {
        this.view = view;
    }

    @Override
    public void onDetach() {
        view = null;
    }

    public V getView() {
        return view;
    }
}

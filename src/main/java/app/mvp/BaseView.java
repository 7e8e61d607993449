package app.mvp;

/** The presenter side of an MVP pair: it is attached to its view and detached from it. */
public interface BaseView<V extends MvpView> {
    void onAttach(V view);

    void onDetach();
}

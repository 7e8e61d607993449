package app.mvp;

/** A screen that a presenter drives. */
public interface MvpView {
}

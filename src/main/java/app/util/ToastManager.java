/*
 * Shows short toasts on the main thread through one shared Toast object that every message reuses.
 * show takes a string and keeps a weak reference to the application context, while showResource
 * resolves a string resource through its own weak reference to the application. Before each show,
 * a toast view that is still attached and visible is removed through the WindowManager, so the new
 * text replaces it. All failures are printed and swallowed.
 */
package app.util;

import android.content.Context;
import android.view.WindowManager;
import android.widget.Toast;

import app.threads.AppExecutors;
import com.quadarix.bobbleapp.BobbleApp;

import java.lang.ref.WeakReference;

public class ToastManager {

    private static ToastManager instance;
    /**
     * Set lazily by show to the application context. showText reads it without a null check, so
     * showText must run only after show has set it.
     */
    WeakReference<Context> contextRef;
    private final WindowManager windowManager = (WindowManager) BobbleApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
    /**
     * Static and shared by both show paths, so string and resource messages update the same toast.
     * It is created with the context of whichever call comes first.
     */
    private static Toast toast;

    private ToastManager() {
    }

    public static synchronized ToastManager getInstance() {
        if (instance == null) {
            instance = new ToastManager();
        }
        return instance;
    }

    private void showText(String toastString) {
        try {
            // If the weak reference has been cleared, the toast is skipped silently.
            if (contextRef.get() != null) {
                Context context = contextRef.get();
                if (toast == null) {
                    toast = Toast.makeText(context, toastString, Toast.LENGTH_SHORT);
                } else {
                    toast.setText(toastString);
                }
                // getView may return null, and the removal step is then skipped.
                if (toast.getView() != null) {
                    if (toast.getView().getWindowToken() != null && toast.getView().isShown()) {
                        try {
                            windowManager.removeView(toast.getView());
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                }
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showResource(final int toastStringRes) {
        final WeakReference ref = new WeakReference<>(BobbleApp.getInstance());
        AppExecutors.getInstance().getExecutors().forMainThreadTasks().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (ref.get() != null) {
                        Context context = (Context) ref.get();
                        String toastString = context.getString(toastStringRes);
                        if (toast == null) {
                            toast = Toast.makeText(context, toastString, Toast.LENGTH_SHORT);
                        } else {
                            // The existing toast is updated by resource id, which resolves to the
                            // same text as toastString above.
                            toast.setText(toastStringRes);
                        }
                        if (toast.getView() != null) {
                            if (toast.getView().getWindowToken() != null && toast.getView().isShown()) {
                                try {
                                    windowManager.removeView(toast.getView());
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        toast.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void show(final String toastString) {
        if (contextRef == null || contextRef.get() == null) {
            contextRef = new WeakReference<>(BobbleApp.getInstance().getApplicationContext());
        }
        // Posted to the main-thread executor because a Toast must be created and shown on a thread
        // with a Looper.
        AppExecutors.getInstance().getExecutors().forMainThreadTasks().execute(() -> showText(toastString));
    }
}

/*
 * Receives the result of an asynchronous ContentResolver query and hands any non-null cursor to
 * Utils2.loadCameraThemesFromCursor with the context, listener and tag captured at construction.
 */
package app.util;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import app.callback.ResultListener;

import java.lang.ref.WeakReference;

public class QueryCompleteHandler extends AsyncQueryHandler {
    /**
     * Weak references let the context and listener be collected while a query is pending; get()
     * may then pass null along.
     */
    private WeakReference<Context> contextRef;
    private WeakReference<ResultListener> listenerRef;
    private String tag;

    public QueryCompleteHandler(Context context, ResultListener l, String tag,ContentResolver cr) {
        super(cr);
        contextRef = new WeakReference<>(context);
        listenerRef = new WeakReference<>(l);
        this.tag = tag;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        super.onQueryComplete(token, cookie, cursor);
        if (cursor != null)
            Utils2.loadCameraThemesFromCursor(cursor, contextRef.get(), listenerRef.get(), tag);
    }
}

/*
 * Loads a repository's list in the background under a cancellation signal, caches the result and
 * watches the source's URI so changes trigger a reload. onStartLoading registers the observer
 * once, delivers any cached list, and loads when there is none or content changed while stopped.
 * onReset unregisters the observer and drops the cache.
 */
package loader;

import android.content.Context;

import androidx.core.os.CancellationSignal;
import androidx.core.os.OperationCanceledException;
import androidx.loader.content.AsyncTaskLoader;

import java.util.List;

import app.dao.BaseDao;
import app.dao.Repository;

/**
 * Loads a list from a repository on a background thread and loads again when the repository's
 * content changes. Subclasses choose the query; by default every row is listed.
 */
public class RepositoryLoader extends AsyncTaskLoader {

    protected Repository source;
    private CancellationSignal cancellationSignal;
    private ForceLoadContentObserver observer;
    private List data;

    public RepositoryLoader(Context context, Repository source) {
        super(context);
        this.source = source;
    }

    @Override
    public List loadInBackground() {
        // The check and the assignment share the lock, so a cancel arriving now either causes the
        // throw here or finds the signal to cancel. The signal is cleared afterwards, so a later
        // cancel doesn't touch a finished query.
        synchronized (this) {
            if (isLoadInBackgroundCanceled()) {
                throw new OperationCanceledException();
            }
            cancellationSignal = new CancellationSignal();
        }
        try {
            return loadInBackground(cancellationSignal);
        } finally {
            synchronized (this) {
                cancellationSignal = null;
            }
        }
    }

    protected List loadInBackground(CancellationSignal cs) {
        // Default query over all rows; subclasses override this to pass the signal to their own
        // query.
        return source.listAll(cs);
    }

    @Override
    public void cancelLoadInBackground() {
        super.cancelLoadInBackground();
        synchronized (this) {
            if (cancellationSignal != null) {
                cancellationSignal.cancel();
            }
        }
    }

    @Override
    public void deliverResult(Object data) {
        this.data = (List) data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (observer == null) {
            observer = new ForceLoadContentObserver();
            // Requires source to be a BaseDao. notifyForDescendants is true, so changes to item
            // URIs below it count as well.
            getContext().getContentResolver().registerContentObserver(((BaseDao) source).getUri(), true, observer);
        }
        if (data != null) {
            deliverResult(data);
        }
        // takeContentChanged reports a change seen while stopped and resets that flag.
        if (takeContentChanged() || data == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        onStopLoading();
        if (observer != null) {
            getContext().getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
        data = null;
    }
}

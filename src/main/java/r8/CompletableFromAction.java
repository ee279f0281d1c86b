/*
 * Completable that runs one Action per subscriber on the subscribing thread, then signals
 * completion or the thrown error to that subscriber.
 */
package r8;

/**
 * Runs the action on subscription and completes, unless disposed in the meantime.
 */
public final class CompletableFromAction extends io.reactivex.Completable {
    final io.reactivex.functions.Action action;

    public CompletableFromAction(io.reactivex.functions.Action action) {
        this.action = action;
    }

    @Override
    protected void subscribeActual(io.reactivex.CompletableObserver observer) {
        // A plain disposable that only records disposal; it cannot interrupt an action that is
        // already running.
        io.reactivex.disposables.Disposable d = io.reactivex.disposables.Disposables.empty();
        // The observer gets d before the action runs. A failure after d.isDisposed() turns true goes to
        // RxJavaPlugins.onError instead of onError.
        observer.onSubscribe(d);
        try {
            action.run();
        } catch (Throwable e) {
            // Fatal throwables are rethrown rather than delivered.
            io.reactivex.exceptions.Exceptions.throwIfFatal(e);
            if (!d.isDisposed()) {
                observer.onError(e);
            } else {
                io.reactivex.plugins.RxJavaPlugins.onError(e);
            }
            return;
        }
        // If the observer disposed during the action, onComplete is not sent.
        if (!d.isDisposed()) {
            observer.onComplete();
        }
    }
}

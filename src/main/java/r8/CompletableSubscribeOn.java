/*
 * Defers subscription to the source until the scheduler runs SubscribeOnObserver. That observer
 * then passes the source's terminal events straight downstream on whatever thread the source
 * signals from. It holds two disposables, both cleared by dispose: its own slot for the source's
 * disposable, and sequential for the scheduled task.
 */
package r8;

import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.internal.disposables.SequentialDisposable;

/**
 * Subscribes to the source on the given scheduler.
 */
public final class CompletableSubscribeOn extends io.reactivex.Completable {

  final CompletableSource source;

  final Scheduler scheduler;

  public CompletableSubscribeOn(CompletableSource source, Scheduler scheduler) {
    this.source = source;
    this.scheduler = scheduler;
  }

  @Override
  protected void subscribeActual(final CompletableObserver observer) {
    final SubscribeOnObserver obs = new SubscribeOnObserver(observer, source);
    // Downstream gets obs before the source is scheduled, so it can call dispose() before run
    // subscribes.
    observer.onSubscribe(obs);
    Disposable d = scheduler.scheduleDirect(obs);
    // The scheduled task's handle goes into sequential, so dispose() reaches it too.
    obs.sequential.replace(d);
  }

  static final class SubscribeOnObserver extends AtomicReference<Disposable> implements CompletableObserver, Disposable, Runnable {

    final CompletableObserver downstream;
    final CompletableSource source;
    final SequentialDisposable sequential;

    SubscribeOnObserver(CompletableObserver downstream, CompletableSource source) {
      this.downstream = downstream;
      this.source = source;
      this.sequential = new SequentialDisposable();
    }

    @Override
    public void onSubscribe(Disposable d) {
      // setOnce keeps the first disposable; if the observer was already disposed, the incoming one
      // is disposed instead.
      DisposableHelper.setOnce(this, d);
    }

    @Override
    public void dispose() {
      DisposableHelper.dispose(this);
      // Disposing both stops a subscription that is still pending and cancels a source that is
      // already subscribed.
      sequential.dispose();
    }

    @Override
    public boolean isDisposed() {
      // Reports only the source-side slot, not sequential.
      return DisposableHelper.isDisposed(get());
    }

    @Override
    public void onComplete() {
      // Terminal events are not checked against disposal here; they pass through as the source
      // sends them.
      downstream.onComplete();
    }

    @Override
    public void onError(Throwable e) {
      downstream.onError(e);
    }

    @Override
    public void run() {
      // The source is subscribed wherever the scheduler runs this task.
      source.subscribe(this);
    }
  }

}

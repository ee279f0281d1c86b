/*
 * Wraps the downstream observer in an ObserveOnCompletableObserver. The wrapper receives the
 * source's terminal event on whatever thread the source uses, schedules itself on the scheduler,
 * and forwards that event downstream in run. It is also the downstream's Disposable and holds, in
 * turn, the upstream disposable and then the scheduled task.
 */
package r8;

import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Subscribes to the source directly and delivers its terminal event on the given scheduler.
 */
public final class CompletableObserveOn extends io.reactivex.Completable {

  final CompletableSource source;

  final Scheduler scheduler;

  public CompletableObserveOn(CompletableSource source, Scheduler scheduler) {
    this.source = source;
    this.scheduler = scheduler;
  }

  @Override
  protected void subscribeActual(final CompletableObserver observer) {
    source.subscribe(new ObserveOnCompletableObserver(observer, scheduler));
  }

  /**
   * The AtomicReference slot starts with the upstream disposable and is then replaced by the
   * scheduled task, so dispose cancels whichever is current.
   */
  static final class ObserveOnCompletableObserver extends AtomicReference<Disposable> implements CompletableObserver, Disposable, Runnable {

    final CompletableObserver downstream;
    final Scheduler scheduler;

    /**
     * Set only by onError; null in run means completion.
     */
    Throwable error;

    ObserveOnCompletableObserver(CompletableObserver downstream, Scheduler scheduler) {
      this.downstream = downstream;
      this.scheduler = scheduler;
    }

    @Override
    public void onSubscribe(Disposable d) {
      // Downstream receives this wrapper, not d, and only when DisposableHelper.setOnce returns true.
      if (DisposableHelper.setOnce(this, d)) {
        downstream.onSubscribe(this);
      }
    }

    @Override
    public void dispose() {
      // Disposing before delivery cancels the scheduled task, which keeps run from delivering if
      // it has not started.
      DisposableHelper.dispose(this);
    }

    @Override
    public boolean isDisposed() {
      return DisposableHelper.isDisposed(get());
    }

    @Override
    public void onComplete() {
      // Completion is not passed on here, because run delivers it once the scheduler executes
      // this.
      DisposableHelper.replace(this, scheduler.scheduleDirect(this));
    }

    @Override
    public void onError(Throwable e) {
      // error is stored before scheduling so that run sees it. run clears it and delivers either
      // the error or completion.
      error = e;
      DisposableHelper.replace(this, scheduler.scheduleDirect(this));
    }

    @Override
    public void run() {
      // Read once into a local so the field can be cleared before delivery.
      Throwable ex = error;
      if (ex != null) {
        error = null;
        downstream.onError(ex);
      } else {
        downstream.onComplete();
      }
    }
  }

}

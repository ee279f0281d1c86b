package r8;

import j8.d_2;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Subscribes to the source directly and delivers its terminal event on the given scheduler.
 */
public final class b_2 extends j8.a_2 {

  final j8.c_2 source;

  final d_2 scheduler;

  public b_2(j8.c_2 source, d_2 scheduler) {
    this.source = source;
    this.scheduler = scheduler;
  }

  @Override
  protected void d(final j8.b_2 observer) {
    source.a(new a_2(observer, scheduler));
  }

  static final class a_2 extends AtomicReference<m8.b_2> implements j8.b_2, m8.b_2, Runnable {

    final j8.b_2 downstream;
    final d_2 scheduler;

    Throwable error;

    a_2(j8.b_2 downstream, d_2 scheduler) {
      this.downstream = downstream;
      this.scheduler = scheduler;
    }

    @Override
    public void b(m8.b_2 d) {
      // Downstream receives this wrapper, not d, and only when p8.b_2.x returns true.
      if (p8.b_2.x(this, d)) {
        downstream.b(this);
      }
    }

    @Override
    public void e() {
      p8.b_2.l(this);
    }

    @Override
    public boolean g() {
      return p8.b_2.p(get());
    }

    @Override
    public void a() {
      // Completion is not passed on here, because run delivers it once the scheduler executes
      // this.
      p8.b_2.r(this, scheduler.b(this));
    }

    @Override
    public void onError(Throwable e) {
      // error is stored before scheduling so that run sees it. run clears it and delivers either
      // the error or completion.
      error = e;
      p8.b_2.r(this, scheduler.b(this));
    }

    @Override
    public void run() {
      Throwable ex = error;
      if (ex != null) {
        error = null;
        downstream.onError(ex);
      } else {
        downstream.a();
      }
    }
  }

}

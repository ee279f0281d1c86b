package r8;

import j8.d_2;

import java.util.concurrent.atomic.AtomicReference;

import p8.e_2;

/**
 * Subscribes to the source on the given scheduler.
 */
public final class c_2 extends j8.a_2 {

  final j8.c_2 source;

  final d_2 scheduler;

  public c_2(j8.c_2 source, d_2 scheduler) {
    this.source = source;
    this.scheduler = scheduler;
  }

  @Override
  protected void d(final j8.b_2 observer) {
    final a_2 obs = new a_2(observer, source);
    // Downstream gets obs before the source is scheduled, so it can call e() before run
    // subscribes.
    observer.b(obs);
    m8.b_2 d = scheduler.b(obs);
    // The scheduled task's handle goes into sequential, so e() reaches it too.
    obs.sequential.a(d);
  }

  static final class a_2 extends AtomicReference<m8.b_2> implements j8.b_2, m8.b_2, Runnable {

    final j8.b_2 downstream;
    final j8.c_2 source;
    final e_2 sequential;

    a_2(j8.b_2 downstream, j8.c_2 source) {
      this.downstream = downstream;
      this.source = source;
      this.sequential = new e_2();
    }

    @Override
    public void b(m8.b_2 d) {
      p8.b_2.x(this, d);
    }

    @Override
    public void e() {
      p8.b_2.l(this);
      sequential.e();
    }

    @Override
    public boolean g() {
      return p8.b_2.p(get());
    }

    @Override
    public void a() {
      downstream.a();
    }

    @Override
    public void onError(Throwable e) {
      downstream.onError(e);
    }

    @Override
    public void run() {
      // The source is subscribed wherever the scheduler runs this task.
      source.a(this);
    }
  }

}

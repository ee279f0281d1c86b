package schedulers;

import java.util.concurrent.Callable;

import s8.j_2;
import s8.k_2;

/**
 * Holder for Scheduler Singleton
 */
public final class SchedulerHolder {

    /**
     * Each Callable reads a nested holder's static field. That scheduler is built only when its
     * holder class is first initialized, which the JVM does once and thread-safely.
     */
    static final j8.d_2 ioScheduler =
            u8.a_2.h(new IoCallable());

    static final j8.d_2 computationScheduler =
            u8.a_2.e(new ComputationCallable());

    static final j8.d_2 newThreadScheduler =
            u8.a_2.f(new NewThreadCallable());

    /**
     * Obtained directly, with no Callable or holder class.
     */
    static final j8.d_2 trampolineScheduler = k_2.d();

    static final j8.d_2 singleScheduler =
            u8.a_2.g(new SingleCallable());

    /**
     * Returns the result of u8.a_2.l applied to newThreadScheduler, not the field itself.
     */
    public static j8.d_2 getNewThreadScheduler() {
        return u8.a_2.l(newThreadScheduler);
    }

    static final class ComputationCallable implements Callable<j8.d_2> {
        @Override public j8.d_2 call() {
            return ComputationHolder.scheduler;
        }
    }

    static final class IoCallable implements Callable<j8.d_2> {
        @Override public j8.d_2 call() {
            return IoHolder.scheduler;
        }
    }

    static final class SingleCallable implements Callable<j8.d_2> {
        @Override public j8.d_2 call() {
            return SingleHolder.scheduler;
        }
    }

    static final class NewThreadCallable implements Callable<j8.d_2> {
        @Override public j8.d_2 call() {
            return NewThreadHolder.scheduler;
        }
    }

    static final class SingleHolder {
        static final j8.d_2 scheduler = new s8.d_2();
    }

    static final class NewThreadHolder {
        static final j8.d_2 scheduler = new s8.c_2();
    }

    static final class ComputationHolder {
        static final j8.d_2 scheduler = new s8.b_2();
    }

    static final class IoHolder {
        static final j8.d_2 scheduler = new j_2();
    }
}

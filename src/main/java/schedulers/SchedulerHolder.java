/*
 * Holds process-wide RxJava Scheduler singletons, each produced by an RxJavaPlugins init hook from
 * a Callable that reads a static holder class. All of these static fields are set while
 * SchedulerHolder itself initialises, so with no init handlers installed every holder class is
 * loaded at that point too. Each field is paired as written, for example ioScheduler comes from
 * initSingleScheduler and IoHolder.
 */
package schedulers;

import java.util.concurrent.Callable;

import io.reactivex.Scheduler;
import io.reactivex.internal.schedulers.ComputationScheduler;
import io.reactivex.internal.schedulers.IoScheduler;
import io.reactivex.internal.schedulers.NewThreadScheduler;
import io.reactivex.internal.schedulers.SingleScheduler;
import io.reactivex.internal.schedulers.TrampolineScheduler;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Holder for Scheduler Singleton
 */
public final class SchedulerHolder {

    /**
     * With no init handler installed, initSingleScheduler calls IoCallable at once; the Scheduler
     * it returns, IoHolder's SingleScheduler, must not be null.
     */
    static final Scheduler ioScheduler =
            RxJavaPlugins.initSingleScheduler(new IoCallable());

    static final Scheduler computationScheduler =
            RxJavaPlugins.initComputationScheduler(new ComputationCallable());

    /**
     * Built by initIoScheduler from NewThreadHolder, which holds an IoScheduler.
     */
    static final Scheduler newThreadScheduler =
            RxJavaPlugins.initIoScheduler(new NewThreadCallable());

    /**
     * Taken straight from TrampolineScheduler.instance() without any plugin init hook.
     */
    static final Scheduler trampolineScheduler = TrampolineScheduler.instance();

    /**
     * Built by initNewThreadScheduler from SingleHolder, which holds a NewThreadScheduler.
     */
    static final Scheduler singleScheduler =
            RxJavaPlugins.initNewThreadScheduler(new SingleCallable());

    /**
     * Returns the result of RxJavaPlugins.onIoScheduler applied to newThreadScheduler, not the field itself.
     */
    public static Scheduler getNewThreadScheduler() {
        // With no io handler set in RxJavaPlugins, onIoScheduler returns its argument unchanged,
        // so callers get NewThreadHolder's IoScheduler.
        return RxJavaPlugins.onIoScheduler(newThreadScheduler);
    }

    /**
     * Each Callable reads its holder only when RxJavaPlugins invokes call().
     */
    static final class ComputationCallable implements Callable<Scheduler> {
        @Override public Scheduler call() {
            return ComputationHolder.scheduler;
        }
    }

    static final class IoCallable implements Callable<Scheduler> {
        @Override public Scheduler call() {
            return IoHolder.scheduler;
        }
    }

    static final class SingleCallable implements Callable<Scheduler> {
        @Override public Scheduler call() {
            return SingleHolder.scheduler;
        }
    }

    static final class NewThreadCallable implements Callable<Scheduler> {
        @Override public Scheduler call() {
            return NewThreadHolder.scheduler;
        }
    }

    static final class SingleHolder {
        static final Scheduler scheduler = new NewThreadScheduler();
    }

    static final class NewThreadHolder {
        static final Scheduler scheduler = new IoScheduler();
    }

    static final class ComputationHolder {
        static final Scheduler scheduler = new ComputationScheduler();
    }

    static final class IoHolder {
        static final Scheduler scheduler = new SingleScheduler();
    }
}

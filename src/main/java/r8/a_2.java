package r8;

/**
 * Runs the action on subscription and completes, unless disposed in the meantime.
 */
public final class a_2 extends j8.a_2 {
    final o8.a_2 action;

    public a_2(o8.a_2 action) {
        this.action = action;
    }

    @Override
    protected void d(j8.b_2 observer) {
        m8.b_2 d = m8.c_2.b();
        // The observer gets d before the action runs. A failure after d.g() turns true goes to
        // u8.a_2.k instead of onError.
        observer.b(d);
        try {
            action.run();
        } catch (Throwable e) {
            n8.b_2.b(e);
            if (!d.g()) {
                observer.onError(e);
            } else {
                u8.a_2.k(e);
            }
            return;
        }
        if (!d.g()) {
            observer.a();
        }
    }
}

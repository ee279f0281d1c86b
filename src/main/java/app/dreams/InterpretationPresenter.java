/*
 * Looks up and requests dream interpretations through InterpretationRepository and pushes results
 * to an attachable InterpretationView. requestInterpretation must first run with a non-null id: it
 * stores dreamId, which loadInterpretation needs later, and checks for an existing interpretation.
 * Results come back through Kotlin Function1 callbacks, and each reads the view when it fires, so
 * results arriving after detachView are dropped. refreshRemaining turns the repository's count
 * into how many of three remain.
 */
package app.dreams;

import com.parse.ParseAnonymousUtils;
import com.parse.ParseUser;

import app.interpretation.InterpretationRepository;
import app.model.DreamInterpretation;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class InterpretationPresenter {
    private final InterpretationRepository repository;
    private String dreamId;
    private InterpretationView view;

    public InterpretationPresenter(InterpretationView view) {
        this.view = view;
        this.repository = new InterpretationRepository();
    }

    
    private final boolean isAnonymousUser() {
        return ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser());
    }

    public final void requestInterpretation(String dreamId) {
        // With a null id, the error shows only if a view is attached. Either way, dreamId keeps
        // its earlier value.
        if (dreamId == null) {
            InterpretationView v = this.view;
            if (v != null) {
                v.showError();
                return;
            }
        } else {
            // Stored before the lookup, so loadInterpretation can run even while the lookup is
            // pending.
            this.dreamId = dreamId;

            // Without an interpretation yet, the view prompts depending on whether the user is anonymous
            Function1 callback = new Function1() {
                // The generic Function1 entry point casts the result and delegates to the typed
                // overload, returning Unit as Function1 requires.
                public Object invoke(Object result) {
                    this.invoke((DreamInterpretation) result);
                    return Unit.INSTANCE;
                }

                public final void invoke(DreamInterpretation interpretation) {
                    if (interpretation == null) {
                        InterpretationView v = InterpretationPresenter.this.getView();
                        if (v != null) {
                            // Passes true when the current user is a linked anonymous user.
                            v.showLinkPrompt(isAnonymousUser());
                        }
                    } else {
                        InterpretationView v = InterpretationPresenter.this.getView();
                        if (v != null) {
                            v.showInterpretation(interpretation);
                        }
                    }
                }
            };
            this.repository.findInterpretation(dreamId, callback);
        }
    }

    public final void refreshRemaining() {
        repository.countInterpretations(new Function1() {
            public Object invoke(Object count) {
                // For example, a count of 1 gives 2 remaining, and a count of 5 is clamped to 0.
                // The count must be a Number for the cast.
                int remaining = Math.max(3 - ((Number) count).intValue(), 0);
                InterpretationView v = getView();
                if (v != null) {
                    v.showRemainingCount(remaining);
                }
                return Unit.INSTANCE;
            }
        });
    }

    public final void loadInterpretation() {
        String id = dreamId;
        if (id == null) {
            // Reached when requestInterpretation has not stored an id yet.
            throw new IllegalStateException("Dream object id cannot be null when doing interpretation");
        } else {
            if (id != null) {
                Function1 callback = new Function1() {
                    public Object invoke(Object result) {
                        this.invoke((DreamInterpretation)result);
                        return Unit.INSTANCE;
                    }

                    public final void invoke( DreamInterpretation it) {
                        if (it != null) {
                            InterpretationView v = InterpretationPresenter.this.getView();
                            if (v != null) {
                                v.showInterpretation(it);
                                return;
                            }
                        } else {
                            InterpretationView v = InterpretationPresenter.this.getView();
                            if (v != null) {
                                v.showNoInterpretation();
                            }
                        }

                    }
                };
                // A null result here shows the no-interpretation state rather than the link prompt
                // used by requestInterpretation.
                repository.interpretDream(id, callback);
            }
        }
    }

    public final InterpretationView getView() {
        return this.view;
    }

    public final void detachView() {
        // After this, every pending and later callback finds no view and does nothing.
        this.view = null;
    }
}

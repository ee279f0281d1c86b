/*
 * Screen side of InterpretationPresenter: shows a result, the remaining count, a link prompt, an
 * empty state or an error.
 */
package app.dreams;

import app.model.DreamInterpretation;

public interface InterpretationView {

    void showInterpretation( DreamInterpretation interpretation);

    void showRemainingCount(int remainingCount);

    void showLinkPrompt(boolean isAnonymous);

    void showNoInterpretation();

    void showError();
}

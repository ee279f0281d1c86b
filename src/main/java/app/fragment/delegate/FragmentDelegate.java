/*
 * Default lifecycle hooks that do nothing. onCreateView returns null, so no view is made, and
 * onViewCreated and onDestroyView are empty. A subclass overrides only the hooks it needs.
 */
package app.fragment.delegate;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The view lifecycle that DelegatingFragment forwards. It has no content of its own, so like a
 * plain Fragment it makes no view.
 */
public class FragmentDelegate {

    public View onCreateView(Context context, LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState, Bundle arguments) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onDestroyView() {
    }
}

/*
 * Fragment that passes view creation, setup and teardown to a FragmentDelegate, giving it the
 * inflater's context and the fragment arguments.
 */
package app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.fragment.delegate.FragmentDelegate;

public class DelegatingFragment extends Fragment {

    private FragmentDelegate delegate = new FragmentDelegate();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        return delegate.onCreateView(context, inflater, container, savedInstanceState, getArguments());
    }

    @Override
    public void onDestroyView() {
        // The delegate tears down before super.onDestroyView, while the view still exists.
        delegate.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The delegate sets up only after the base fragment has finished its own onViewCreated.
        delegate.onViewCreated(view, savedInstanceState);
    }
}

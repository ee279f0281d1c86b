/*
 * Connects the wall screen to DreamStore. It passes itself as the DreamListCallback, so every page
 * returns through onDreamsLoaded. A view set to null by detachView makes late results drop
 * silently.
 */
package dreamwall;

import app.dream.data.DreamRepository;
import app.dream.data.DreamStore;
import app.model.Dream;
import util.DateFormatter;
import wall.DreamListCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Each loadDreams starts a listing with its own maxDate, which loadMoreDreams keeps, so dreams
 * published meanwhile do not shift the later pages.
 */
public class DreamWallPresenterImpl implements DreamWallPresenter, DreamListCallback {
    private DreamWallView view;
    private final DreamStore model = new DreamRepository();
    private Date maxDate = DateFormatter.now();

    public DreamWallPresenterImpl(DreamWallView view) {
        this.view = view;
    }

    @Override
    public void loadDreams(int sortPosition, boolean hideAdultDreams) {
        // A new cutoff is taken first, so the first page and every later page share it.
        maxDate = DateFormatter.now();
        loadMoreDreams(sortPosition, hideAdultDreams, 0);
    }

    @Override
    public void loadMoreDreams(int sortPosition, boolean hideAdultDreams, int skip) {
        // The view is null after detachView, but the load still goes to the store.
        if (view != null) view.showLoading();
        model.loadWall(this, sortPosition, hideAdultDreams, skip, maxDate);
    }

    @Override
    public void onDreamsLoaded(List<Dream> dreams) {
        // Results that arrive after detachView are ignored.
        if (view == null) return;
        view.hideLoading();
        // The dreams are copied into a List<Object>, since showDreams takes mixed item types.
        view.showDreams(new ArrayList<Object>(dreams));
    }

    @Override
    public void detachView() {
        view = null;
    }
}

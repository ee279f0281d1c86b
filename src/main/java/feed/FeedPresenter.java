package feed;

import com.parse.ParseUser;

import app.dream.data.DreamRepository;
import app.dream.data.DreamStore;
import app.model.ActivityEntry;
import app.model.Dream;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's liked dreams: only dreams that exist, are public, and are neither hidden nor deleted
 * reach the view. loadPage takes a skip and reuses showAdultDreams from the last loadLikedDreams
 * call, which is null before that call.
 */
public class FeedPresenter implements FeedCallback{
    private FeedView view;
    private DreamStore model;
    private Boolean showAdultDreams;

    public FeedPresenter(FeedView view){
        this.view = view;
        model = new DreamRepository();
    }

    @Override
    public void onLoadStart() {
        if(view != null) view.showLoading();
    }

    @Override
    public void onLoadEnd() {
        if(view != null) view.hideLoading();
    }

    @Override
    public void onDreamsFetched(List<ActivityEntry> activities) {
        List<Dream> dreams = new ArrayList<>();
        for (ActivityEntry activity : activities) {
            if (activity.getDream() != null && !activity.getDream().getBoolean("hidden") && !activity.getDream().getBoolean("isDeleted" )&& activity.getDream().getBoolean("isPublic")) {
                dreams.add((Dream)activity.getDream());
            }
        }
        if(view != null) view.showDreams(dreams);
    }

    public void loadLikedDreams(Boolean showAdultDreams){
        this.showAdultDreams = showAdultDreams;
        model.loadLikedDreams(this, ParseUser.getCurrentUser(), 0, showAdultDreams);
    }

    public void loadPage(int skip){
        model.loadLikedDreams(this, ParseUser.getCurrentUser(), skip, showAdultDreams);
    }
}

package feed;

import com.parse.ParseUser;

import app.dream.data.DreamRepository;
import app.dream.data.DreamStore;
import app.model.Activity2;
import app.model.Dream;

import java.util.ArrayList;
import java.util.List;

/**
 * Only dreams that exist, are public, and are neither hidden nor deleted reach the view. loadPage
 * reuses publicOnly from the last loadPublicDreams call, which is null before that call. Page 0 is
 * the first page.
 */
public class FeedPresenter implements FeedCallback{    private FeedView view;    private DreamStore model;    private Boolean publicOnly;    public FeedPresenter(FeedView view){        this.view = view;        model = new DreamRepository();    }    @Override    public void onLoadStart() {        if(view != null) view.showLoading();    }    @Override    public void onLoadEnd() {        if(view != null) view.hideLoading();    }    @Override    public void onDreamsFetched(List<Activity2> activities) {        List<Dream> dreams = new ArrayList<>();        for (Activity2 activity : activities) {            if (activity.getDream() != null && !activity.getDream().getBoolean("hidden") && !activity.getDream().getBoolean("isDeleted" )&& activity.getDream().getBoolean("isPublic")) {                dreams.add((Dream)activity.getDream());            }        }        if(view != null) view.showDreams(dreams);    }    public void loadPublicDreams(Boolean publicOnly){        this.publicOnly = publicOnly;        model.loadLikedDreams(this, ParseUser.getCurrentUser(), 0, publicOnly);    }    public void loadPage(int page){        model.loadLikedDreams(this, ParseUser.getCurrentUser(), page, publicOnly);    }}

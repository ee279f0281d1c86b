package pelvonix.com.dl.dreamjournalultimate.UI.TagDreams;

import static app.dream.data.ParseTestSupport.await;
import static dreamwall.WallData.dream;
import static dreamwall.WallData.minutesAgo;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.parse.ParseReset;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import app.dream.data.ParseTestSupport;
import app.model.Dream;
import pelvonix.com.dl.dreamjournalultimate.R;
import pelvonix.ui.adapter.ValbeTroAdapter;

@RunWith(RobolectricTestRunner.class)
public class TagDreamsActivityTest {

    @After
    public void reset() {
        ParseReset.reset();
    }

    @Test
    public void aTappedTagListsThePublicDreamsWithItNewestFirst() throws Exception {
        ParseTestSupport.signUp();
        String tag = "tag" + UUID.randomUUID().toString().substring(0, 8);
        dream("older", minutesAgo(2), "tags", List.of(tag));
        // A tag's first letter may be stored in capitals.
        dream("newer", minutesAgo(1), "tags", List.of("other", "T" + tag.substring(1)));
        dream("private", new Date(), "tags", List.of(tag), "isPublic", false);
        dream("untagged", new Date());

        TagDreamsActivity screen = Robolectric.buildActivity(TagDreamsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TagDreamsActivity.class).putExtra("selectedTag", tag))
                .setup().get();

        assertEquals(tag, ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
        RecyclerView list = screen.findViewById(R.id.cardList);
        await(() -> list.getAdapter().getItemCount() == 2);
        List<String> titles = new ArrayList<>();
        for (Object item : ((ValbeTroAdapter) list.getAdapter()).items) titles.add(((Dream) item).getTitle());
        assertEquals(List.of("newer", "older"), titles);
    }
}

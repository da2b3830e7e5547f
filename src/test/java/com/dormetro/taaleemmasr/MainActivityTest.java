package com.dormetro.taaleemmasr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.dormetro.taaleemmasr.activites.MainActivity;
import com.dormetro.taaleemmasr.fragment.LatestNewsFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsFiveTabsAndTheHomeFeed() {
        MainActivity activity = TestApp.launch(MainActivity.class, null);
        assertEquals(5, ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount());
        TestApp.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.frameNav) instanceof LatestNewsFragment);
        RecyclerView news = activity.findViewById(R.id.rvNews);
        TestApp.waitFor(() -> news.getAdapter() != null);
        assertTrue(news.getAdapter().getItemCount() > 3);
    }
}

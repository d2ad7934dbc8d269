/*
 * Checks the interstitial paths against an SDK that cannot load an ad. In the category grid, a
 * story list and the favourites, two taps open their screen at once. The third tap shows a
 * progress dialog and opens the screen only once the load has failed. Further tests check that the
 * reader holds an interstitial and a banner with the app's unit ids. They also check that only
 * swiped page turns add to the shared AdManager count, and that the request made after an ad
 * closes still carries npa.
 */
package com.torrovex.TamadiShakkhoProtikar;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.LinearLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.torrovex.util.AdManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** No ad can load here: the SDK reports a failure, and every ad path must still open what was tapped. */
public class AdsTest extends AppTestBase {

    /** Taps a row three times: the first two open at once, the third only once the ad has failed. */
    private void assertEveryThirdTapWaitsForTheAd(Activity screen, Class<?> opens) {
        // AppTestBase resets the count before each test, so these are counts one and two, below
        // the default interval of three.
        for (int tap = 1; tap <= 2; tap++) {
            clickRow(screen, 0);
            assertEquals(opens.getName(), nextStarted(screen).getComponent().getClassName());
        }
        // Clicked without settle, so the dialog and the held-back open can be seen before the
        // failed load is delivered.
        list(screen).findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        assertNull(nextStarted(screen));
        // The adapter keeps its interstitial in a field named interstitialAd, which is read by
        // reflection to check the unit id.
        InterstitialAd ad = ReflectionHelpers.getField(list(screen).getAdapter(), "interstitialAd");
        assertEquals(screen.getString(R.string.admob_interstitial_id), ad.getAdUnitId());

        // One second of main-looper time lets the failed load reach the listener, which closes the
        // dialog and starts the screen.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(loading.isShowing());
        assertEquals(opens.getName(), nextStarted(screen).getComponent().getClassName());

        // The count starts again: the next tap opens at once.
        list(screen).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(opens.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void everyThirdCategoryTapWaitsForTheAd() {
        assertEveryThirdTapWaitsForTheAd(home(), CategoryItemActivity.class);
    }

    @Test
    public void everyThirdStoryTapInAListWaitsForTheAd() {
        assertEveryThirdTapWaitsForTheAd(openCategory(0), StoryDetailsActivity.class);
    }

    @Test
    public void everyThirdStoryTapInTheFavouritesWaitsForTheAd() {
        // A story is first marked through the reader's img_fav button, so that the favourites list
        // has a row to tap.
        openStory(0, 0).findViewById(R.id.img_fav).performClick();
        FavoriteActivity favourites = start(FavoriteActivity.class, new Intent(app, FavoriteActivity.class));
        assertEveryThirdTapWaitsForTheAd(favourites, StoryDetailsActivity.class);
    }

    @Test
    public void theReaderAsksForAnInterstitialAndABannerAndCountsOnlySwipedPageTurns() {
        StoryDetailsActivity reader = openStory(0, 0);
        InterstitialAd interstitial = ReflectionHelpers.getField(reader, "interstitialAd");
        assertEquals(reader.getString(R.string.admob_interstitial_id), interstitial.getAdUnitId());
        AdView banner = (AdView) ((LinearLayout) reader.findViewById(R.id.adView)).getChildAt(0);
        assertEquals(reader.getString(R.string.admob_banner_id), banner.getAdUnitId());

        // The tap on the category counted once; page turns go on with the same count.
        swipe(reader);
        reader.findViewById(R.id.btn_zoom_more).performClick();
        settle();
        // With the category tap and one swipe, the count is 2 of 3, and the zoom tap must not have
        // added to it.
        assertFalse(AdManager.getInstance().isAdDue());
        swipe(reader);
        assertEquals(2, pager(reader).getCurrentItem());
        // The second swipe brings the count to 3, the interval, so an ad is due. The page index of
        // 2 shows that both swipes moved the pager.
        assertTrue(AdManager.getInstance().isAdDue());
    }

    /** Keeps the requests that interstitials load, so a test can read what they ask for. */
    @Implements(InterstitialAd.class)
    public static class RecordingInterstitialAd {
        /**
         * Every recorded request is kept in call order, and the test reads only the last one, the
         * request made most recently.
         */
        static final List<AdRequest> requests = new ArrayList<>();

        @Implementation
        protected void loadAd(AdRequest request) {
            requests.add(request);
        }
    }

    @Test
    @Config(shadows = RecordingInterstitialAd.class)
    public void theInterstitialThatFollowsAClosedOneStaysNonPersonalized() {
        StoryDetailsActivity reader = openStory(0, 0);
        InterstitialAd interstitial = ReflectionHelpers.getField(reader, "interstitialAd");
        // Closing the ad by hand makes its listener load the next interstitial, and the shadow
        // records that request.
        interstitial.getAdListener().onAdClosed();
        AdRequest next = RecordingInterstitialAd.requests.get(RecordingInterstitialAd.requests.size() - 1);
        // npa set to "1" is the same non-personalized marker that BannerAdLoader adds to banner
        // requests.
        assertEquals("1", next.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }
}

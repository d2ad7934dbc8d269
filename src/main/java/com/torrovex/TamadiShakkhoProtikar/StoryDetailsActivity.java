/*
 * Shows a swipeable series of stories taken from the AppConfig arrays, with each page a WebView
 * that renders the story HTML inside a small template. Selecting a page copies that story's fields
 * into the activity, refreshes the favourite icon and upserts a "recent" row through
 * StoryDbHelper. The favourite icon adds or removes a "favourite" row. The zoom buttons and the
 * night mode box change shared values and then call reloadPager, which rebuilds every page. When
 * enabled by a string resource, an interstitial ad may appear on swipes as AdManager allows, and
 * the toolbar search highlights matches in the current page.
 */
package com.torrovex.TamadiShakkhoProtikar;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.navigation.NavigationView;
import com.torrovex.util.AdConfig;
import com.torrovex.util.AdManager;
import com.torrovex.util.AppConfig;
import com.torrovex.util.BannerAdLoader;
import com.torrovex.util.ThemeUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import app.story.db.StoryDbHelper;

import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StoryDetailsActivity extends AppCompatActivity {

	/**
	 * Fields of the story now shown. onCreate fills them from the intent, showStory then
	 * overwrites them from AppConfig, and they are copied into the recent and favourite rows.
	 */
	String storyId, storyTitle, storyDesc, storyDate, scatId, scatName, mainCatId;
	TextView dateView;
	WebView webView;
	StoryDbHelper favouriteDb;
	ImageView favIcon;
	Toolbar toolbar;
	ViewPager pager;
	private DrawerLayout drawerLayout;
	NavigationView navigationView;

	private InterstitialAd interstitialAd;
	/**
	 * Index of the selected page, into both the AppConfig arrays and pagerAdapter.webViews;
	 * onCreate starts it from the intent's "POSITION" extra, defaulting to 0.
	 */
	private int currentPosition = 0;
	TextView titleView;
	LinearLayout adContainer;

	StoryPagerAdapter pagerAdapter;
	private Context appContext;
	/**
	 * Writes the current story under the "recent" table with desc fixed to "recent" and the
	 * position stored as text, e.g. 3 becomes "3". onPageSelected calls it directly and again
	 * through showStory.
	 */
	private void saveRecent(int position) {
		ContentValues values = new ContentValues();

		values.put("id", this.storyId);
		values.put("title", this.storyTitle);
		values.put("desc", "recent");
		values.put("date", this.storyDate);
		values.put("scatid", this.scatId);
		values.put("scatname", this.scatName);
		values.put("position", position+"");
		values.put("maincatid", this.mainCatId);
		favouriteDb.upsertRecord("recent", values, null);
	}

	/**
	 * Tries the market: URI first; if no app handles it, the ActivityNotFoundException sends the
	 * user to the http store page instead. The second startActivity is not guarded.
	 */
	private void openPlayStore() {
		final String appName = getPackageName();
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
		} catch (ActivityNotFoundException anfe) {
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
		}
	}

	/**
	 * The icon reflects whether storyId is stored as a favourite, so it must run after
	 * toggleFavourite, showStory and menu creation.
	 */
	private void updateFavIcon() {
		if (this.favouriteDb.isFavourite(this.storyId)) {
			this.favIcon.setImageResource(R.drawable.fav_hover);
		} else {
			this.favIcon.setImageResource(R.drawable.footer_fav);
		}
	}

	/**
	 * Static, so night mode and its colours survive a new instance of this activity. textColor
	 * feeds the page HTML and backgroundColor the WebView background; uiTextColor is set alongside
	 * them.
	 */
	static boolean nightMode;
	static int textColor;
	static int uiTextColor;
	static int backgroundColor;
	Button zoomLessButton, zoomMoreButton;
	CheckBox nightModeCheckBox;

	private void decreaseZoom(){
		// Each tap lowers zoom by 10, for example 100 to 90 to 80, and stops at 10.
		this.textZoom = Math.max(10, this.textZoom-10);
		reloadPager();
	}
	/**
	 * Each tap adds 10, e.g. 100 to 110; unlike decreaseZoom, no limit is applied here.
	 */
	private void increaseZoom(){
		this.textZoom = this.textZoom+10;
		reloadPager();
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the base context with Calligraphy so its font settings apply to views inflated by
		// this activity.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}
	/**
	 * Loads the story at position from the AppConfig arrays, so position must be inside them. The
	 * date saved is today's date rather than the intent's "Date" extra. The category comes from
	 * AppConfig, the date view is hidden, and then the icon and the recent row are refreshed.
	 */
	void showStory(int position){

		Date date = new Date();
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		String today = df.format(date);


		this.storyId = AppConfig.storyIds[position];
		this.storyTitle = AppConfig.storyTitles[position];
		this.storyDesc = AppConfig.storyDescs[position];
		this.storyDate = today;
		this.scatId = AppConfig.categoryId;
		this.scatName = AppConfig.categoryName;
		Log.e("OnPageChane-CatId:", "" + this.scatId);
		Log.e("OnPageChane-CatName:", "" + this.scatName);
		String tempStr = AppConfig.mainCategory;
		// A null main category becomes "", so the recent and favourite rows get an empty string
		// rather than null.
		if (tempStr != null) {
			this.mainCatId = tempStr;
		} else {
			this.mainCatId = "";
		}
		if (this.titleView != null && AppConfig.storyTitles !=null) {
			this.titleView.setText(AppConfig.storyTitles[position]);
		}
		this.dateView.setVisibility(View.GONE);

		updateFavIcon();

		saveRecent(position);
	}

	/**
	 * Removes the story if it is already a favourite; otherwise it inserts a full row, using the
	 * real description and currentPosition. The toast text follows which branch ran, and callers
	 * update the icon afterwards.
	 */
	void toggleFavourite() {
		ContentValues values = new ContentValues();
		int snackTextId;
		if (this.favouriteDb.isFavourite(this.storyId)) {
			this.favouriteDb.removeFavourite(this.storyId);
			snackTextId = R.string.favourite_remove;
		} else {

			values.put("id", this.storyId);
			values.put("title", this.storyTitle);
			values.put("desc", this.storyDesc);
			values.put("date", this.storyDate);
			values.put("scatid", this.scatId);
			values.put("scatname",this.scatName);
			values.put("position",this.currentPosition+"");
			values.put("maincatid",this.mainCatId);

			this.favouriteDb.insertStory("favourite", values, null);
			snackTextId = R.string.favourite_add;
		}
		Toast.makeText(this, getString(snackTextId), Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features are requested before super.onCreate and setContentView, because they
		// must be set before any content is attached.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_story_details);
		this.appContext = this;




		this.favIcon = ((ImageView) findViewById(R.id.img_fav));
		// favouriteDb is created further down, but clicks can only arrive after onCreate returns,
		// so toggleFavourite always finds it.
		this.favIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				StoryDetailsActivity.this.toggleFavourite();
				StoryDetailsActivity.this.updateFavIcon();
			}

		});

		// interstitialAd is created only when this resource is exactly "true". onPageSelected
		// repeats the same check before touching it, since it stays null otherwise.
		if(appContext.getString(R.string.admob_interstitial_on_off).equals("true")) {


			this.interstitialAd = new InterstitialAd(this);


			this.interstitialAd.setAdUnitId(appContext.getString(R.string.admob_interstitial_id));
			AdRequest adRequest;
			if (AdConfig.personalizedAds) {
				adRequest = new AdRequest.Builder().build();
			} else {
				// Request non-personalized ads
				Bundle extras = new Bundle();
				extras.putString("npa", "1");
				AdRequest.Builder b = new AdRequest.Builder();
				b.addNetworkExtrasBundle(AdMobAdapter.class, extras);
				adRequest = b.build();
			}
			this.interstitialAd.loadAd(adRequest);
			// After the ad closes, the next ad is requested with the same request, and showStory
			// runs again for the current page.
			this.interstitialAd.setAdListener(new AdListener() {
				public void onAdClosed() {
					StoryDetailsActivity.this.interstitialAd.loadAd(adRequest);
					StoryDetailsActivity.this.showStory(StoryDetailsActivity.this.currentPosition);
				}
			});
		}



		ThemeUtils.apply(this);
		this.toolbar = ((Toolbar) findViewById(R.id.toolbar));
		setSupportActionBar(this.toolbar);
		this.toolbar.setTitleTextAppearance(this, R.style.RobotoTextViewStyle);
		// Must exist before showStory runs below, because updateFavIcon and saveRecent both use
		// it.
		this.favouriteDb = new StoryDbHelper(getApplicationContext());
		enableToolbarBackButton();

		// These intent values hold only until showStory below replaces id, title, description and
		// date with AppConfig data.
		Intent i = getIntent();
		this.storyId = i.getStringExtra("Id");
		this.storyTitle = i.getStringExtra("Title");
		this.storyDesc = i.getStringExtra("Desc");
		this.storyDate = i.getStringExtra("Date");
		String title = i.getStringExtra("title_parent");
		setTitle(title);

		this.adContainer = ((LinearLayout) findViewById(R.id.adView));
		BannerAdLoader.load(this, this.adContainer);
		this.titleView = ((TextView) findViewById(R.id.text));
		this.dateView = ((TextView) findViewById(R.id.textDate));
		this.titleView.requestFocus();

		Log.w("on story detail", "-----------------------------------------------");
		Log.w("on story detail", " create array");
		Log.w("on story detail", "-----------------------------------------------");



		//-------- Start -- ViewPager Code ------------------------------
		this.currentPosition = i.getIntExtra("POSITION", 0);
		// currentPosition was just read from the intent, so setCurrentItem below opens on the
		// requested story.
		this.pager = (ViewPager) findViewById(R.id.story_viewepager);
		this.pagerAdapter = new StoryPagerAdapter();
		this.pager.setAdapter(this.pagerAdapter);
		// Keeps one page on each side, so at most three pages exist at once; the rest go through
		// destroyItem, which nulls their webViews slot.
		this.pager.setOffscreenPageLimit(1);

		this.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int arg0) {
				Log.e("onPageScrollStateChange", "");

			}

			// Any scroll marks a user swipe, which onPageSelected needs before it counts toward an
			// ad. reloadPager and a shown ad clear the mark.
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				StoryDetailsActivity.this.pageScrolled = true;

			}

			// Makes the new page current, saves it as recent, refreshes the story fields, and then
			// handles the ad count.
			public void onPageSelected(int arg0) {
				Log.e("onPageSelected", "onPageSelected");
				StoryDetailsActivity.this.currentPosition = arg0;

				StoryDetailsActivity.this.saveRecent(StoryDetailsActivity.this.currentPosition);

				Log.e("onPageSelected", "onPageSelected");
				StoryDetailsActivity.this.showStory(StoryDetailsActivity.this.currentPosition);

				if(StoryDetailsActivity.this.appContext.getString(R.string.admob_interstitial_on_off).equals("true")){
					// Counts only selections that followed a scroll. When AdManager says an ad is
					// due and one is loaded, it resets the counter, marks the ad shown and shows
					// it. When none is loaded, nothing appears but the counter still increases,
					// and incrementCounter also runs right after a reset.
					if(StoryDetailsActivity.this.pageScrolled) {
						if (AdManager.getInstance().isAdDue()) {
							if (StoryDetailsActivity.this.interstitialAd.isLoaded()) {
								StoryDetailsActivity.this.pageScrolled = false;

								com.torrovex.util.AdManager.getInstance().resetCounter();
								com.torrovex.util.AdManager.getInstance().markShown();

								StoryDetailsActivity.this.interstitialAd.show();
							}
						}
						com.torrovex.util.AdManager.getInstance().incrementCounter();
					}
				}
			}
		});
		// showStory is called directly here, so the fields and the recent row match the starting
		// page without depending on listener callbacks.
		this.pager.setCurrentItem(this.currentPosition);
		showStory(this.currentPosition);
		//-------- End -- ViewPager Code ------------------------------

		String str1 = getString(R.string.menu_use_category_main_drawer);
		// The drawer is wired only when this resource contains "true"; otherwise drawerLayout and
		// navigationView stay null.
		if(str1.contains("true")) {

			this.drawerLayout = ((DrawerLayout) findViewById(R.id.drawer_layout));
			this.navigationView = ((NavigationView) findViewById(R.id.navigation_view));
			this.navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
				@Override
				public boolean onNavigationItemSelected(MenuItem item) {
					StoryDetailsActivity.this.drawerLayout.closeDrawers();
					// Each item closes the drawer and then opens a screen or a store page. Unknown
					// ids still return true, so the selection counts as handled.
					switch (item.getItemId()) {
						case R.id.menu_go_category:
							Intent catIntent = new Intent(StoryDetailsActivity.this.getApplicationContext(), MainActivity.class);
							StoryDetailsActivity.this.startActivity(catIntent);
							return true;

						case R.id.menu_go_about:
							Intent aboutIntent = new Intent(StoryDetailsActivity.this.getApplicationContext(), AboutUsActivity.class);
							StoryDetailsActivity.this.startActivity(aboutIntent);
							return true;

						case R.id.menu_go_rate:
							StoryDetailsActivity.this.openPlayStore();
							return true;

						case R.id.menu_go_more:
							StoryDetailsActivity.this.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse(StoryDetailsActivity.this.getString(R.string.play_more_apps))));
							return true;

						case R.id.menu_go_favourite:
							Intent fIntent = new Intent(StoryDetailsActivity.this.getApplicationContext(), FavoriteActivity.class);
							StoryDetailsActivity.this.startActivity(fIntent);
							return true;

						case R.id.menu_go_privacy:
							Intent pIntent = new Intent(StoryDetailsActivity.this.getApplicationContext(), PrivacyActivity.class);
							StoryDetailsActivity.this.startActivity(pIntent);
							return true;
						default:
							return true;
					}
				}
			});
			// Links the drawer to the toolbar's navigation button; syncState draws the indicator
			// to match the drawer's current state.
			ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, this.drawerLayout, this.toolbar, R.string.drawer_open, R.string.drawer_close) {
				public void onDrawerOpened(View drawerView) {
					super.onDrawerOpened(drawerView);
				}

				public void onDrawerClosed(View drawerView) {
					super.onDrawerClosed(drawerView);
				}
			};
			this.drawerLayout.addDrawerListener(mDrawerToggle);
			mDrawerToggle.syncState();
		}

		String zoomStr = getString(R.string.web_text_zoom);
		// Replaces the field's default of 100 with the resource value; a non-integer string makes
		// parseInt throw NumberFormatException.
		this.textZoom = Integer.parseInt(zoomStr);
		this.zoomLessButton = (Button) findViewById(R.id.btn_zoom_less);
		this.zoomMoreButton = (Button) findViewById(R.id.btn_zoom_more);
		this.zoomLessButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				StoryDetailsActivity.this.decreaseZoom();
			}
		});
		this.zoomMoreButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				StoryDetailsActivity.this.increaseZoom();
			}
		});

		this.nightModeCheckBox = (CheckBox) findViewById(R.id.checkBox);
		// Picks night or day colours, using the theme-aware getColor from Android M on and the
		// older one-argument form before it, then rebuilds the pages so the new colours apply.
		this.nightModeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@SuppressWarnings("deprecation")
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				nightMode = isChecked;
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if(isChecked){
						textColor = getResources().getColor(R.color.night_mode_text,
								getTheme());
						uiTextColor = getResources().getColor(R.color.night_mode_ui_text,
								getTheme());
						backgroundColor = getResources().getColor(R.color.night_mode_background,
								getTheme());
					}else{
						textColor = getResources().getColor(R.color.day_mode_text,
								getTheme());
						uiTextColor = getResources().getColor(R.color.day_mode_ui_text,
								getTheme());
						backgroundColor = getResources().getColor(R.color.day_mode_background,
								getTheme());
					}
				}else{
					if(isChecked){
						textColor = getResources().getColor(R.color.night_mode_text
						);
						uiTextColor = getResources().getColor(R.color.night_mode_ui_text
						);
						backgroundColor = getResources().getColor(R.color.night_mode_background
						);
					}else{
						textColor = getResources().getColor(R.color.day_mode_text);
						uiTextColor = getResources().getColor(R.color.day_mode_ui_text
						);
						backgroundColor = getResources().getColor(R.color.day_mode_background
						);
					}
				}
				reloadPager();
			}
		});
		// Restores the static setting. setChecked calls the listener only when the checked state
		// actually changes, so the colours are recomputed here only in that case.
		nightModeCheckBox.setChecked(nightMode);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_story, menu);

		updateFavIcon();
		final SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();

		searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
			}
		});
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				Log.e("onQueryTextSubmit: ",query);
				return false;
			}

			@Override
			public boolean onQueryTextChange(String s) {

				// An empty query clears the highlights; any other text searches only
				// webViews[currentPosition].
				if (TextUtils.isEmpty(s)) {
					if (StoryDetailsActivity.this.pagerAdapter != null && StoryDetailsActivity.this.pagerAdapter.webViews != null) {
						StoryDetailsActivity.this.pagerAdapter.webViews[StoryDetailsActivity.this.currentPosition].clearMatches();
					}
				} else {
					if (StoryDetailsActivity.this.pagerAdapter != null && StoryDetailsActivity.this.pagerAdapter.webViews != null) {
						WebView currentWebView = StoryDetailsActivity.this.pagerAdapter.webViews[StoryDetailsActivity.this.currentPosition];
						// Prefer findAllAsync, fall back to findAll with the find dialog flag
						try {
							// Any Throwable, whether from looking up the method or from invoking
							// it, leads to the synchronous findAll. Errors from setFindIsUp are
							// ignored.
							Method m1 = WebView.class.getMethod("findAllAsync", String.class);
							m1.invoke(currentWebView, s);
						} catch (Throwable ignored) {
							currentWebView.findAll(s);
							try {
								Method m2 = WebView.class.getMethod("setFindIsUp", Boolean.TYPE);
								m2.invoke(currentWebView, true);
							} catch (Throwable e) {
							}
						}
					}
				}
				// Returning false leaves the SearchView's default handling of the text change in
				// place.
				return false;
			}
		});
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void enableToolbarBackButton() {
		// Nothing is set when getSupportActionBar() returns null.
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}
	}

	 /**
	  * pageScrolled is set by scroll callbacks and cleared by reloadPager or a shown ad. textZoom
	  * is the percentage given to WebSettings.setTextZoom and is read from a resource in onCreate.
	  */
	 boolean pageScrolled = false;
	 int textZoom = 100;

	/**
	 * Provides one page per entry in AppConfig.storyDescs and keeps each live WebView in webViews
	 * at its page position, so search can reach the current page.
	 */
	private class StoryPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

		private LayoutInflater inflater;


		public WebView[] webViews;

		public StoryPagerAdapter() {
			// The array is sized once, from the story count at construction.
			this.webViews = new WebView[AppConfig.storyDescs.length];
			this.inflater =  StoryDetailsActivity.this.getLayoutInflater();
		}

		@Override
		public int getCount() {
			return AppConfig.storyDescs.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Log.e("position:",""+position);
			View view = this.inflater.inflate(R.layout.web_view, container, false);
			StoryDetailsActivity.this.webView = (WebView)view.findViewById(R.id.webview_for_pager);
			StoryDetailsActivity.this.webView.setBackgroundColor(StoryDetailsActivity.backgroundColor);
			StoryDetailsActivity.this.webView.setBackgroundTintMode(PorterDuff.Mode.CLEAR);
			StoryDetailsActivity.this.webView.setForegroundTintMode(PorterDuff.Mode.CLEAR);
			this.webViews[position] = StoryDetailsActivity.this.webView;

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				// The listener only logs the match counts reported by a search.
				this.webViews[position].setFindListener(new WebView.FindListener() {
					public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches,
													 boolean isDoneCounting) {
						if (isDoneCounting) {
							Log.e("setFindListener", "Done counting");
						}
						Log.e("Number of matches:", "" + numberOfMatches);
					}
				});
			}


			Log.e("Web Layer",""+StoryDetailsActivity.this.webView.getLayerType());
			// Uses a hardware layer from KitKat on and a software layer on older versions.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				StoryDetailsActivity.this.webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
			}else{
				StoryDetailsActivity.this.webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
			}


			WebSettings webSettings = StoryDetailsActivity.this.webView.getSettings();


			webSettings.setSupportZoom(false);
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webSettings.setDomStorageEnabled(true);
			webSettings.setGeolocationEnabled(false);
			webSettings.setBuiltInZoomControls(false);
			webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			// Network images are blocked while other images still load automatically, so only
			// images that need no network fetch appear.
			webSettings.setBlockNetworkImage(true);
			webSettings.setLoadsImagesAutomatically(true);
			webSettings.setGeolocationEnabled(false);
			webSettings.setNeedInitialFocus(false);
			webSettings.setSaveFormData(false);

			String editable = StoryDetailsActivity.this.getResources().getString(R.string.editable_text);
			// Only the exact value "false" turns off long presses; the view is also made
			// non-long-clickable.
			if(editable.equals("false")) {
				// Swallow long clicks so text cannot be selected
				StoryDetailsActivity.this.webView.setOnLongClickListener(new View.OnLongClickListener() {
					public boolean onLongClick(View v) {
						return true;
					}
				});
				StoryDetailsActivity.this.webView.setLongClickable(false);
			}

			// Runs right after the field assignment above, so the zoom lands on this page's
			// WebView.
			applyTextZoom();
			if (StoryDetailsActivity.this.webView != null) {
				// In night mode the colour is masked to its RGB part and formatted as hex, e.g.
				// 0xFF112233 becomes "#112233"; day mode uses a fixed colour. The story HTML goes
				// into the body as given.
				String templet = "<html><head><style type=\"text/css\">body{color: " + (nightMode ? String.format("#%06X", 0xFFFFFF & textColor) : "#1C1C1C") + ";}</style></head><body>"+AppConfig.storyDescs[position]+"</body></html>";
				StoryDetailsActivity.this.webView.loadDataWithBaseURL(null, templet, "text/html;charset=UTF-8", "UTF-8", null);
				Log.e("html",templet);
			}
			// Adds the page root to the container and returns it as the key that isViewFromObject
			// matches.
			container.addView(view, 0);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page and empties its slot in webViews before destroying the view.
			container.removeView((View) object);
			this.webViews[position] = null;
			((WebView) object).destroy();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// A page's key is its own root view, so identity of the view decides the match.
			return view.equals(object);
		}

		public void applyTextZoom(){
			StoryDetailsActivity.this.webView.getSettings().setTextZoom(textZoom);
		}


	}

	/**
	 * Detaching and reattaching the adapter makes every page build again, picking up the new
	 * textZoom and colours. It then returns to currentPosition and calls showStory, which saves
	 * the recent row again. pageScrolled is cleared, so a reload never counts as a swipe.
	 */
	void reloadPager(){
		this.pageScrolled = false;
		this.pager.setAdapter(null);
		this.pager.setAdapter(this.pagerAdapter);
		this.pager.setOffscreenPageLimit(1);
		this.pager.setCurrentItem(this.currentPosition);
		showStory(this.currentPosition);

	}

}

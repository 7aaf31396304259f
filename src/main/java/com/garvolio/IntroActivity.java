/*
 * Launch screen that sets up app-wide values and push registration, then either shows a four-page
 * swipeable intro or forwards the user straight on. onCreate stores the package name, app label
 * and sender id in CommonUtilities statics that GCMIntentService reads. It registers for push when
 * the "notification" preference reads "1", then builds the views. The intro path wires a ViewPager
 * to a dots indicator and a fading ImageSwitcher background, and every page change goes through
 * onPageSelected to redraw both. Otherwise the activity opens MainActivity or AddNeworksActivity
 * depending on connectivity and finishes.
 */
package com.garvolio;

import Adapters.AdapterPagerMain;

import AsyncTasks.GetSendProfileAsyncTask;

import BusinessObjects.APNSRegistrar;
import BusinessObjects.Singaleton;

import SLCustomControlls.DotsScrollBar;

import TelleTor.DiscoverFragment;
import TelleTor.GetRewardedFragment;
import TelleTor.PlayFragment;
import TelleTor.SocialLadderFragment;

import MelleFen.Utilities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;

public class IntroActivity extends SocialLadderActivity implements ViewPager.OnPageChangeListener, ViewSwitcher.ViewFactory {
    LinearLayout dotslayout;
    ViewPager pager;
    List<Fragment> fragments;
    AdapterPagerMain pageAdapter;
    APNSRegistrar apnRegistrar;
    int backgroundImageRes = 0;
    boolean isFirstTime = true;
    private ImageSwitcher imageSwitcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Crash reporting starts only when the URL settings report a production build.
        if (getUrlsInstance().getAppOnProduction()) {
            Crashlytics.start(this);
        }
        Utilities.LogMemoryClass(this);
        CommonUtilities.PACKAGE_NAME = getApplicationContext().getPackageName();
        CommonUtilities.APP_NAME = Utilities.getAppLabel(this);
        CommonUtilities.SENDER_ID = getResources().getString(R.string.GooglePlusSenderID);
        // Created unconditionally, because onDestroy always calls unRegisterReciver on it.
        apnRegistrar = new APNSRegistrar(IntroActivity.this);

        if (Utilities.getStringFromPreferences(this, "1", "notification").equals("1")) {
            apnRegistrar.checkDeviceDependencies();
            apnRegistrar.checkMenifestPermissions();
            apnRegistrar.RegisterReciver();
            apnRegistrar.register();
        }

        // The layout must be set before InitViews, which looks up the pager, dots and switcher
        // views.
        setContentView(R.layout.activity_main);
        Utilities.setAppVersion(this);
        InitViews();
    }

    @Override
    protected void onDestroy() {
    	apnRegistrar.unRegisterReciver();
		super.onDestroy(); 
    	// setContentView runs on both paths, so this layout exists even when the activity finished
    	// early without building the intro.
    	unbindDrawables(findViewById(R.id.intro_main_background_layout));
    	System.gc();
    }

    private void InitViews() {
        Utilities.putAppFocused(this, true);
        logUserEvent("APP LAUNCH");

        // Stored profile data is placed in the singleton before either path runs.
        Singaleton.getInstance().ScoreObject = Utilities.getProfileData(this);
        {
            // The intro is shown only while the "isFirstTime" preference reads "yes"; any other
            // value skips straight to the next screen.
            if (Utilities.getStringFromPreferences(this, "yes", "isFirstTime").equals("yes")) {
                if (!Utilities.getStringFromPreferences(this, "no", "ShortcutInstalled").equals("yes")) {
                    // The "ShortcutInstalled" flag is written before broadcasting, so a failed
                    // broadcast is not retried on the next launch. The uninstall broadcast goes
                    // out first so that a launcher honouring it does not end up with two icons.
                    try {
                        Utilities.putStringInPreferences(this, "yes", "ShortcutInstalled");
                        Intent shortcutIntent = new Intent(getApplicationContext(), IntroActivity.class);
                        shortcutIntent.setAction(Intent.ACTION_MAIN);
                        Intent addIntent = new Intent();
                        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, Utilities.getAppLabel(this));
                        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.appicon));
                        addIntent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
                        getApplicationContext().sendBroadcast(addIntent);
                        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                        getApplicationContext().sendBroadcast(addIntent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // The profile task runs in the background while the intro views are built.
                new GetSendProfileAsyncTask(IntroActivity.this, false).execute();
                fragments = getFragments();
                pageAdapter = new AdapterPagerMain(getSupportFragmentManager(), fragments);
                pager = (ViewPager) findViewById(R.id.viewpager);
                pager.setAdapter(pageAdapter);
                dotslayout = (LinearLayout) findViewById(R.id.dotslayout);

            	imageSwitcher = (ImageSwitcher) findViewById(R.id.imageSwitcher);
            	imageSwitcher.setFactory(this);
				imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(
		                this, android.R.anim.fade_in));
				imageSwitcher
		                .setOutAnimation(AnimationUtils.loadAnimation(this,
		                        android.R.anim.fade_out));

                // SetPage needs fragments, dotslayout and imageSwitcher to be assigned already.
                // The listener is attached afterwards, so page 0 is drawn by this direct call and
                // not by a page-change callback.
                SetPage();
                SetListeners();
            } else {
                Intent i = null;
                if (Utilities.isAnyNetworkConnected(IntroActivity.this)) {
                    i = new Intent(IntroActivity.this, MainActivity.class);
                    startActivity(i);
                } else {
                    i = new Intent(IntroActivity.this, AddNeworksActivity.class);
                    startActivity(i);
                }
                // finish removes this screen from the back stack, so Back does not return to it.
                finish();
            }
        }
    }

    private void SetListeners() {
        pager.setOnPageChangeListener(this);
    }

    private void SetPage() {
        updateIndicator(0);
        setBackground(0);
    }

    @Override
    protected void onStart() { 
		super.onStart();
        // The first start uses one slide pair, and later starts, such as coming back from another
        // screen, use the reverse pair.
        if (!isFirstTime){
        	overridePendingTransition(R.anim.left_to, R.anim.right);
        }else{
        	overridePendingTransition(R.anim.right_to, R.anim.left);
        	isFirstTime = false;
        }

    }

    private List<Fragment> getFragments() {
        List<Fragment> fList = new ArrayList<Fragment>();
        fList.add(SocialLadderFragment.newInstance("Fragment 1"));
        fList.add(PlayFragment.newInstance("Fragment 2"));
        fList.add(GetRewardedFragment.newInstance("Fragment 3"));
        fList.add(DiscoverFragment.newInstance("Fragment 4"));
        return fList;
    }

    /**
     * Rebuilds the dots from scratch on every call. For example, on page 2 of four fragments the
     * bar is recreated with current 2 and total 4.
     */
    public void updateIndicator(int currentPage) {
        dotslayout.removeAllViews();
        DotsScrollBar.createDotScrollBar(IntroActivity.this, dotslayout, currentPage, fragments.size());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int pageNum) {
        updateIndicator(pageNum);
        setBackground(pageNum);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @SuppressWarnings("deprecation")
	private void setBackground(int page) {
        // Alpha is reset to 0 on every call, so the coloured overlay shows at 0.5 only on pages 0
        // and 3, and only when the app name metadata is "socialladder". A page outside 0 to 3
        // keeps the previous backgroundImageRes.
        ImageView containerColored = (ImageView) findViewById(R.id.intro_main_background_blur);
        if (Utilities.getMetadataString(this, "appName").equals("socialladder"))
        	containerColored.setBackgroundColor(Color.parseColor("#D79E77"));
        containerColored.setAlpha((float) 0);
        switch (page) {
            case 0:
                backgroundImageRes = R.drawable.welcome_1;
                if (Utilities.getMetadataString(this, "appName").equals("socialladder"))
                	containerColored.setAlpha((float) .5);
                break;
            case 1:
            	backgroundImageRes = R.drawable.welcome_2;
                break;
            case 2: 
            	backgroundImageRes = R.drawable.welcome_3;
                break;
            case 3:
            	backgroundImageRes = R.drawable.welcome_4;
                if (Utilities.getMetadataString(this, "appName").equals("socialladder"))
                	containerColored.setAlpha((float) .5);
                break;

            default:
                break;
        }
        imageSwitcher.setImageResource(backgroundImageRes);
    }

	@Override
    public View makeView() {
        ImageView i = new ImageView(this);
        i.setBackgroundColor(Color.BLACK);
        i.setScaleType(ImageView.ScaleType.FIT_XY);
        i.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        return i;
    }
}

/*
 * Hosts the app's web content inside a shell that static Config flags shape. onCreate builds or
 * removes the title bar, a bottom menu of up to five buttons, first-run guide pages and a splash
 * image, then loads the start page. A delayed task removes the splash and calls onEnterGuide. That
 * either leaves the guide pager up until its last page is tapped, or goes straight to onEnterMain,
 * which sets up the sliding menu, the share area and the version check. Menu buttons, sliding
 * links, title buttons and push dialogs all route through doEvent or the web view.
 */
package com.pridero.wehkjdsnvknf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.slidingmenu.lib.SlidingMenu;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends BaseActivity  implements OnClickListener {

	/**
	 * Time of the last back press that showed the exit toast. onReturn exits only when the next
	 * press comes within 2000 ms of it.
	 */
	long mFirstClickBackTime = 0;
	long mStartTime = 0;
	
	CirclePageIndicator mPageIndicator;
	GuidePagerAdapter mPagerAdapter;
	AutoScrollViewPager mAutoViewPager;
	ImageView mSplashView;
	
	UpdateManager mUpdateManager;
	SlidingMenu mSlidingMenu;
	
	List<View>mMenuButtons;
	List<ImageView>mMenuImageViews;
	List<TextView>mMenuTextViews;
	
	/**
	 * Posted from onCreate after the splash delay. onDestroy cancels it if it is still pending.
	 */
	Runnable goToMainActivity = new Runnable() {
		@Override
		public void run() {
			onEnterGuide();
		}
	};
	private MessageReceiver mMessageReceiver;
	/**
	 * The action MessageReceiver listens for. The KEY_ constants name intent extras, of which
	 * message and extras are read here.
	 */
	public static final String MESSAGE_RECEIVED_ACTION 
			= "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE 		= "title";
	public static final String KEY_MESSAGE 		= "message";
	public static final String KEY_EXTRAS 		= "extras";
	
	/**
	 * Set in onCreate and cleared at the end of onDestroy. The receiver and the delayed update
	 * task use it to reach the live activity.
	 */
	public static MainActivity msInstance = null;
	/**
	 * True between onResume and onPause.
	 */
	public static boolean isForeground = false;
	/**
	 * Requires senders to hold the JPUSH_MESSAGE permission, so only broadcasts from holders of it
	 * reach MessageReceiver. Called once from onCreate, and only when push is enabled.
	 */
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter, Manifest.permission.JPUSH_MESSAGE, null);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so msInstance already points here while the base class and
		// the rest of onCreate run.
		msInstance = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		RelativeLayout root_layer = (RelativeLayout)this.findViewById(R.id.root_layer);
		initView(root_layer);
		
		if(Config.SUPPER_UMENG){
			MobclickAgent.setDebugMode( true );
			MobclickAgent.openActivityDurationTrack(false); 
		}
		if(Config.SUPPER_JPUSH){  
			JPushInterface.setDebugMode(false);
			JPushInterface.init(this); 
			registerMessageReceiver();
		}
    
		if(Config.SUPPER_TITLE_NAVIGATION){
			View titleBarView = findViewById(R.id.title_navigation);
			View titleLeftButton = findViewById(R.id.title_left_button);
			View titleRightButton = findViewById(R.id.title_right_button);
			
			titleBarView.setVisibility(View.VISIBLE);
			// Style 1 keeps only the left button, 2 only the right, and 0 neither. Any other value
			// leaves both visible.
			if(Config.TITLE_NAVIGATION_STYLE == 1){
				titleRightButton.setVisibility(View.GONE);
			}else if(Config.TITLE_NAVIGATION_STYLE == 2){
				titleLeftButton.setVisibility(View.GONE);
			}else if(Config.TITLE_NAVIGATION_STYLE == 0){
				titleLeftButton.setVisibility(View.GONE);
				titleRightButton.setVisibility(View.GONE);
			}
		}else{
			View titleBarView = findViewById(R.id.title_navigation);
			// With the title bar off, its view is removed from the layout rather than hidden.
			mMainLayer.removeView(titleBarView);
		}
		
		if(Config.SUPPER_MENU_LAYER){
			// A non-positive line count turns the menu off by rewriting the static Config values,
			// so later reads see it disabled. The menu layer itself is left as the layout has it
			// in this branch.
			if(Config.MENU_LINES <= 0){
				Config.MENU_LINES = 0;
				Config.SUPPER_MENU_LAYER = false;
			}else{
				
				mMenuButtons = new ArrayList<>();
				mMenuImageViews = new ArrayList<>();
				mMenuTextViews = new ArrayList<>();
				findViewById(R.id.menulayer).setVisibility(View.VISIBLE);
				
				LinearLayout menuContainer = (LinearLayout)findViewById(R.id.menucontainer);
				
				// The layout has five fixed slots. Slots below MENU_LINES are added in order to
				// the three parallel lists, so list index i matches slot i, and the rest are
				// removed. For MENU_LINES = 3, slots 0 to 2 are kept and 3 and 4 are removed;
				// values above 5 keep all five.
				for(int i=0;i<5;++i){
					
					RelativeLayout layer = null;
					ImageView imageVeiw = null;
					TextView textView = null;
					
					if(i==0){
						layer = (RelativeLayout)findViewById(R.id.button_0);
						imageVeiw = (ImageView)findViewById(R.id.button_0_image);
						textView = (TextView)findViewById(R.id.button_0_text);
					}else if(i==1){
						layer = (RelativeLayout)findViewById(R.id.button_1);
						imageVeiw = (ImageView)findViewById(R.id.button_1_image);
						textView = (TextView)findViewById(R.id.button_1_text);
					}else if(i==2){
						layer = (RelativeLayout)findViewById(R.id.button_2);
						imageVeiw = (ImageView)findViewById(R.id.button_2_image);
						textView = (TextView)findViewById(R.id.button_2_text);
					}else if(i==3){ 
						layer = (RelativeLayout)findViewById(R.id.button_3);
						imageVeiw = (ImageView)findViewById(R.id.button_3_image);
						textView = (TextView)findViewById(R.id.button_3_text);
					}else if(i==4){
						layer = (RelativeLayout)findViewById(R.id.button_4);
						imageVeiw = (ImageView)findViewById(R.id.button_4_image);
						textView = (TextView)findViewById(R.id.button_4_text);
					}
					
					// A slot missing any of its three views is neither added nor removed.
					if(layer != null && imageVeiw != null && textView != null){
						if(i < Config.MENU_LINES){
							mMenuButtons.add(layer);
							mMenuImageViews.add(imageVeiw);
							mMenuTextViews.add(textView);
						
							layer.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									setMenuButton(v);
								}
							});
						}else{
							menuContainer.removeView(layer);
						}
					}
				}
			} 
		}else{
			View menuLayer = findViewById(R.id.menulayer);
			mMainLayer.removeView(menuLayer);
		}
		
		if(Config.SUPPER_VERSION_UPDATE){	
			if(mUpdateManager == null){
				mUpdateManager = new UpdateManager(this);	
			}
		} 
	
		mSplashView = (ImageView)findViewById(R.id.splashView);
		
		// The pager is built only when guides are on, at least one page is set and the first-run
		// flag is still true. onEnterGuide clears that flag later, so on first launch both checks
		// read true.
		if(Config.SUPPER_GUIDE_PAGE && Config.GUIDE_PAGE_COUNTS > 0 ) {
			SharedPreferences preferences = getSharedPreferences(GUIDE_KEYWORLD, MODE_PRIVATE);
			boolean isFirstIn = preferences.getBoolean("isFirstIn", true);
			if(isFirstIn){
				List<View> views = new ArrayList<View>();
				List<Bitmap> guides = new ArrayList<Bitmap>();
				for(int i=0;i<Config.GUIDE_PAGE_COUNTS;++i){
					LayoutInflater inflater = LayoutInflater.from(this);
					View view = inflater.inflate(R.layout.activity_guide, null, false);
					views.add(view);
					// GUIDE_IMAGES is indexed by page number, so it needs at least
					// GUIDE_PAGE_COUNTS entries.
					Bitmap bitmap = readBitMap(this,Config.GUIDE_IMAGES[i]);
					guides.add(bitmap);
					ImageView imageView = (ImageView)view.findViewById(R.id.main_image);
					imageView.setImageBitmap(bitmap);
				}
				
				mPagerAdapter = new GuidePagerAdapter(this,guides,views);
				mAutoViewPager = (AutoScrollViewPager)findViewById(R.id.guide_pager);
				mAutoViewPager.setAdapter(mPagerAdapter);
				
				if(Config.SUPPER_GUIDE_INDICATOR){
					mPageIndicator = (CirclePageIndicator)findViewById(R.id.guide_pager_indicator);
					mPageIndicator.setViewPager(mAutoViewPager);
				}
	
				mAutoViewPager.setOnSingleTouchListener(new AutoScrollViewPager.OnSingleTouchListener() {
					@Override
					public void onSingleTouch(int x, int y) {
						int currentItem = mAutoViewPager.getCurrentItem();
						int maxCount = Config.GUIDE_PAGE_COUNTS;
						// Only a tap on the last page leaves the guide. With 3 pages, item 2 gives
						// 3 >= 3 and enters main; taps on items 0 and 1 do nothing.
						if((currentItem+1) >= maxCount){
							onEnterMain();
						}
					}
				});
			}else{
				// Returning users skip the guide, so both pager views are removed now.
				mRootLayer.removeView(findViewById(R.id.guide_pager));
				mRootLayer.removeView(findViewById(R.id.guide_pager_indicator));
			}
		}else{
			mRootLayer.removeView(findViewById(R.id.guide_pager));
			mRootLayer.removeView(findViewById(R.id.guide_pager_indicator));
		}
		
		// mStartTime is taken just before splashDuration, so the duration is near zero and the
		// task waits close to the full SHOW_TIME_MIN. A SHOW_TIME_MIN of zero or less posts it at
		// once.
		mStartTime = System.currentTimeMillis();
		
		long splashDuration = System.currentTimeMillis() - mStartTime;
		if(splashDuration < Config.SHOW_TIME_MIN){
			mHandler.postDelayed(goToMainActivity, Config.SHOW_TIME_MIN - splashDuration);
		}else{
			mHandler.post(goToMainActivity);
		}
		
		if(Config.SUPPER_INSTALL_SHORTCUT && !isShortcutInstalled()){
			addShortcutToDesktop();
		}
		
		// An unset phone URL is replaced in the static Config with a fixed fallback address, which
		// later reads then see.
		if(Config.MOBILE_PHONE_URL.equals("NOT_SET_URL") ){
			Config.MOBILE_PHONE_URL = "http://m.baidu.com";
		}
		// Without a request base URL, the phone URL loads directly. Otherwise the base URL gets
		// platform=0 and the package name as uid (base B becomes B?platform=0&uid= followed by
		// PACKAGE_NAME), and the inherited requestURL handles it.
		if(Config.REQUEST_BASE_URL.equals("NOT_SET_REQUEST_BASE_URL")){
			mWebView.loadUrl(Config.MOBILE_PHONE_URL);
		}else{
			String REQUEST_URL = Config.REQUEST_BASE_URL + "?platform=0&uid=" + Config.PACKAGE_NAME;
			requestURL(REQUEST_URL);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isForeground = true;
		if(Config.SUPPER_UMENG){
			// Manual page tracking pairs with onPageEnd in onPause, since automatic activity
			// duration tracking was turned off in onCreate.
			MobclickAgent.onPageStart("MainActivity"); 
			MobclickAgent.onResume(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		isForeground = false;
		if(Config.SUPPER_UMENG){
			MobclickAgent.onPageEnd("MainActivity");
			MobclickAgent.onPause(this);
		}
	}
	
	@Override
	protected void onDestroy() {
		// the receiver is only registered when JPush is enabled
		if(mMessageReceiver != null){
			unregisterReceiver(mMessageReceiver);
		}
		// Drops pending handler tasks, such as the splash task and the delayed update toast, so
		// none runs after destruction.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
		msInstance = null;
	}
	
	public void doTitleLeftButtonEvent(View v){
		doEvent(Config.TITLE_LEFT_BUTTON_EVENT); 
	}
	public void doTitleRightButtonEvent(View v){
		doEvent(Config.TITLE_RIGHT_BUTTON_EVENT);
	}
	/**
	 * Title taps do nothing when the event string is null or empty.
	 */
	public void doClickTitleEvent(View v){
		if(Config.TITLE_BAR_CLICK_EVENT != null && !Config.TITLE_BAR_CLICK_EVENT.isEmpty()){
			doEvent(Config.TITLE_BAR_CLICK_EVENT);
		}
	}
	
	@Override
	public void doEvent(String eventString){
		// Closes an open sliding menu first, so every event runs with the content showing.
		if(mSlidingMenu != null && mSlidingMenu.isMenuShowing()){
			mSlidingMenu.showContent();
		}
		super.doEvent(eventString);
	}
	
	@Override
	public void onClick(View v) {
		// Each sliding link id maps to its configured event. setUpMenu registers this listener
		// only on links whose event is set; other ids fall through.
		switch (v.getId()) {
			case R.id.SLIDING_LINK_0:
				doEvent(Config.SLIDING_LINK0_EVENT);
				break;
			case R.id.SLIDING_LINK_1:
				doEvent(Config.SLIDING_LINK1_EVENT);
				break;
			case R.id.SLIDING_LINK_2:
				doEvent(Config.SLIDING_LINK2_EVENT);
				break;
			case R.id.SLIDING_LINK_3:
				doEvent(Config.SLIDING_LINK3_EVENT);
				break;
			case R.id.SLIDING_LINK_4:
				doEvent(Config.SLIDING_LINK4_EVENT);
				break;
			case R.id.SLIDING_LINK_5:
				doEvent(Config.SLIDING_LINK5_EVENT);
				break;
			case R.id.SLIDING_LINK_6:
				doEvent(Config.SLIDING_LINK6_EVENT);
				break;
			case R.id.SLIDING_LINK_7:
				doEvent(Config.SLIDING_LINK7_EVENT);
				break;
			case R.id.SLIDING_LINK_8:
				doEvent(Config.SLIDING_LINK8_EVENT);
				break;
			case R.id.SLIDING_LINK_9:
				doEvent(Config.SLIDING_LINK9_EVENT);
				break;
			default:
				break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed. Inside a full-screen custom view it closes that view, otherwise
		// onReturn handles it; other keys go to the base class.
		boolean status = true;
		
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if (inCustomView()) {
				hideCustomView();
			}else{
				onReturn(null);
			}
		}else{
			status = super.onKeyDown(keyCode, event);
		}
		
		return status;
	}
	 
	@Override
	public void onReturn(View v){
		if(mSlidingMenu != null && mSlidingMenu.isMenuShowing()){
			mSlidingMenu.showContent();
		}
		// Web history is walked back first, and the exit logic applies only at its start.
		if(mWebView.canGoBack()){
			mWebView.goBack();
		}else{
			long secondClickBackTime = System.currentTimeMillis();
			// A press more than 2000 ms after the stored time shows the toast and stores the new
			// time, while a quicker press exits the process. Starting from 0, a press at 10000
			// shows the toast. A press at 11500 then exits, but one at 12500 shows the toast
			// again.
			if(secondClickBackTime - mFirstClickBackTime > 2000){   
				String msg = this.getResources().getString(R.string.click_to_exit_app);
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				mFirstClickBackTime = secondClickBackTime;
			}else{
				System.exit(0);
			}
		}
	}
 

	void setUpMenu(){
		// The menu and its links are built only once, while the side is reapplied from Config on
		// every call.
		if(mSlidingMenu == null){
			// configure the SlidingMenu 
			mSlidingMenu = new SlidingMenu(this);
			mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			mSlidingMenu.setBehindWidth(450);
			mSlidingMenu.setFadeDegree(0.35f);
			mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
			// The menu layout is set before the link lookups below, which find their views in it.
			mSlidingMenu.setMenu(R.layout.sliding_menu_layout);
			// Each link is shown and wired to onClick only when its event differs from its
			// NOT_EVENT_LINKn marker.
			if(!Config.SLIDING_LINK0_EVENT.equals("NOT_EVENT_LINK0")){
				LinearLayout linkLayout = (LinearLayout)findViewById(R.id.SLIDING_LINK_0);
				linkLayout.setVisibility(View.VISIBLE);
				linkLayout.setOnClickListener(this);
			}
			if(!Config.SLIDING_LINK1_EVENT.equals("NOT_EVENT_LINK1")){
				LinearLayout linkLayout = (LinearLayout)findViewById(R.id.SLIDING_LINK_1);
				linkLayout.setVisibility(View.VISIBLE);
				linkLayout.setOnClickListener(this);
			}
			if(!Config.SLIDING_LINK2_EVENT.equals("NOT_EVENT_LINK2")){
				LinearLayout linkLayout = (LinearLayout)findViewById(R.id.SLIDING_LINK_2);
				linkLayout.setVisibility(View.VISIBLE);
				linkLayout.setOnClickListener(this);
			}
			if(!Config.SLIDING_LINK3_EVENT.equals("NOT_EVENT_LINK3")){
				LinearLayout linkLayout = (LinearLayout)findViewById(R.id.SLIDING_LINK_3);
				linkLayout.setVisibility(View.VISIBLE);
				linkLayout.setOnClickListener(this);
			}
			if(!Config.SLIDING_LINK4_EVENT.equals("NOT_EVENT_LINK4")){
				LinearLayout linkLayout = (LinearLayout)findViewById(R.id.SLIDING_LINK_4);
				linkLayout.setVisibility(View.VISIBLE);
				linkLayout.setOnClickListener(this);
			}
			
			if(!Config.SLIDING_LINK5_EVENT.equals("NOT_EVENT_LINK5")){
				LinearLayout linkLayout = (LinearLayout)findViewById(R.id.SLIDING_LINK_5);
				linkLayout.setVisibility(View.VISIBLE);
				linkLayout.setOnClickListener(this);
			}
			if(!Config.SLIDING_LINK6_EVENT.equals("NOT_EVENT_LINK6")){
				LinearLayout linkLayout = (LinearLayout)findViewById(R.id.SLIDING_LINK_6);
				linkLayout.setVisibility(View.VISIBLE);
				linkLayout.setOnClickListener(this);
			}
			if(!Config.SLIDING_LINK7_EVENT.equals("NOT_EVENT_LINK7")){
				LinearLayout linkLayout = (LinearLayout)findViewById(R.id.SLIDING_LINK_7);
				linkLayout.setVisibility(View.VISIBLE);
				linkLayout.setOnClickListener(this);
			}
			if(!Config.SLIDING_LINK8_EVENT.equals("NOT_EVENT_LINK8")){
				LinearLayout linkLayout = (LinearLayout)findViewById(R.id.SLIDING_LINK_8);
				linkLayout.setVisibility(View.VISIBLE);
				linkLayout.setOnClickListener(this);
			}
			if(!Config.SLIDING_LINK9_EVENT.equals("NOT_EVENT_LINK9")){
				LinearLayout linkLayout = (LinearLayout)findViewById(R.id.SLIDING_LINK_9);
				linkLayout.setVisibility(View.VISIBLE);
				linkLayout.setOnClickListener(this);
			}
		}
		if(Config.SUPPER_TO_LEFT_MENU){
			mSlidingMenu.setMode(SlidingMenu.LEFT);
		}else{
			mSlidingMenu.setMode(SlidingMenu.RIGHT);
		}
	}
	
	@Override
	protected void doCheckUpdateAction(){
		if(mSlidingMenu != null && mSlidingMenu.isMenuShowing()){
			mSlidingMenu.showContent();
		}
		// Runs the check one second later on the handler and shows the toast only when
		// checkVersion returns false.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mUpdateManager != null && !mUpdateManager.checkVersion()) {
					// Uses msInstance rather than the outer reference; onDestroy removes this task,
					// so it runs only while the activity is alive.
					String msg = MainActivity.msInstance.getResources().getString(R.string.msg_check_update);
					Toast.makeText(MainActivity.msInstance, msg, Toast.LENGTH_SHORT).show();
				}
			}
		}, 1000);
	}
	
	/**
	 * Highlights the tapped button and resets the others, matching stored views by identity. Index
	 * i picks drawables ending in _i, which matches slot i because onCreate added slots in order.
	 */
	void selectMenuButton(View view){
		for(int i=0;i<mMenuButtons.size();++i){
			View btn = mMenuButtons.get(i);
			ImageView imageView = mMenuImageViews.get(i);
			if(btn == view){
				if(i==0){
					imageView.setImageResource(R.drawable.menu_highlight_image_0);
				}else if(i==1){
					imageView.setImageResource(R.drawable.menu_highlight_image_1);
				}else if(i==2){
					imageView.setImageResource(R.drawable.menu_highlight_image_2);
				}else if(i==3){
					imageView.setImageResource(R.drawable.menu_highlight_image_3);
				}else if(i==4){
					imageView.setImageResource(R.drawable.menu_highlight_image_4);
				}
			}else{
				if(i==0){
					imageView.setImageResource(R.drawable.menu_normal_image_0);
				}else if(i==1){
					imageView.setImageResource(R.drawable.menu_normal_image_1);
				}else if(i==2){
					imageView.setImageResource(R.drawable.menu_normal_image_2);
				}else if(i==3){
					imageView.setImageResource(R.drawable.menu_normal_image_3);
				}else if(i==4){
					imageView.setImageResource(R.drawable.menu_normal_image_4);
				}
			}
			 
			TextView textView = mMenuTextViews.get(i);
			// Both color lists are looked up on every pass; each text view gets the highlight
			// color only if its button is the tapped one.
			ColorStateList normal_color = getResources().getColorStateList(R.color.menu_title_normal_color);
			ColorStateList highlight_color = getResources().getColorStateList(R.color.menu_title_highlight_color);
			if(btn == view){
				textView.setTextColor(highlight_color);
			}else{
				textView.setTextColor(normal_color);
			}
		}
	}
	
	/**
	 * Resolves the tapped slot's link, sends it through doEvent, then updates the highlight. An
	 * unset NOT_LINKn_URL marker is first replaced in Config by the fallback address.
	 */
	void setMenuButton(View view){
		int resid = view.getId();
		if(resid == R.id.button_0) {
			if(Config.MENU_LINK0_URL.equals("NOT_LINK0_URL")){
				Config.MENU_LINK0_URL = "http://m.baidu.com";
			}
			doEvent(Config.MENU_LINK0_URL);
		}else if(resid == R.id.button_1){
			if(Config.MENU_LINK1_URL.equals("NOT_LINK1_URL")){
				Config.MENU_LINK1_URL = "http://m.baidu.com";
			}
			doEvent(Config.MENU_LINK1_URL);
		}else if(resid == R.id.button_2){
			if(Config.MENU_LINK2_URL.equals("NOT_LINK2_URL")){
				Config.MENU_LINK2_URL = "http://m.baidu.com";
			}
			doEvent(Config.MENU_LINK2_URL);
		}else if(resid == R.id.button_3){
			if(Config.MENU_LINK3_URL.equals("NOT_LINK3_URL")){
				Config.MENU_LINK3_URL = "http://m.baidu.com";
			}
			doEvent(Config.MENU_LINK3_URL);
		}else if(resid == R.id.button_4){
			if(Config.MENU_LINK4_URL.equals("NOT_LINK4_URL")){
				Config.MENU_LINK4_URL = "http://m.baidu.com";
			}
			doEvent(Config.MENU_LINK4_URL);
		}
		selectMenuButton(view);
	}
	
	void onEnterGuide(){
		// The splash is removed once; nulling the field makes a second call skip it.
		if(mSplashView != null){
			mRootLayer.removeView(mSplashView);
			mSplashView = null;
		}
		
		// On first run with guides on, the flag is stored as false and the guide stays up until
		// its last page is tapped. In every other case the main setup starts at once.
		if(Config.SUPPER_GUIDE_PAGE && Config.GUIDE_PAGE_COUNTS > 0) {
			SharedPreferences preferences = getSharedPreferences(GUIDE_KEYWORLD, MODE_PRIVATE);
			boolean isFirstIn = preferences.getBoolean("isFirstIn", true);
			if(isFirstIn){
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("isFirstIn", false);
				editor.commit();
			}else{
				onEnterMain();
			}
	    }else{	
	    	onEnterMain();
	    }
	}
	
	/**
	 * Tears down the guide views and nulls their fields, so a repeated call skips them. It then
	 * sets up the optional sliding menu and share area and runs the version check.
	 */
	void onEnterMain(){
		
		if(mPageIndicator != null){
			mRootLayer.removeView(mPageIndicator);
			mPageIndicator = null;
		}
		if(mAutoViewPager != null){
			mRootLayer.removeView(mAutoViewPager);
			mAutoViewPager = null;
		}
		
		mPagerAdapter = null;
		
		if(Config.SUPPER_SLIDINGMENU){
			setUpMenu();
		}
		if(Config.SUPPER_ADVANCE_SHARE || Config.SUPPER_SHARE){
			// Share indexes 1 to 4 each show one corner view; any other value shows none.
			if(Config.SHARE_AREA_INDEX == 1){
				findViewById(R.id.share_id_lt).setVisibility(View.VISIBLE);
			}else if(Config.SHARE_AREA_INDEX == 2){
				findViewById(R.id.share_id_rt).setVisibility(View.VISIBLE);
			}else if(Config.SHARE_AREA_INDEX == 3){
				findViewById(R.id.share_id_lb).setVisibility(View.VISIBLE);
			}else if(Config.SHARE_AREA_INDEX == 4){
				findViewById(R.id.share_id_rb).setVisibility(View.VISIBLE);
			}
		}
		checkVersion();
	}
	@Override
	protected void checkVersion(){
		if(Config.SUPPER_VERSION_UPDATE){
			if(mUpdateManager != null){
				mUpdateManager.checkVersion();
			}
		}
	}
	
	/**
	 * Shows each matching push broadcast as a dialog on the live activity. On OK, if the extras
	 * JSON has a non-empty URL field, that URL loads in the web view; parse errors are ignored.
	 */
	public class MessageReceiver extends BroadcastReceiver {
		@Override
	 	public void onReceive(Context context, Intent intent) {
	  		if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
	   			String messge = intent.getStringExtra(KEY_MESSAGE);
	   			final String extras = intent.getStringExtra(KEY_EXTRAS); 
	   			AlertDialog.Builder builder 
	   				= new AlertDialog.Builder(MainActivity.msInstance);
	   			builder.setTitle(R.string.jpush_msg_receiver);
	   			builder.setMessage(messge);
	   			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if(!AppUtils.isEmpty(extras)){
		   	    			try{
		   	    				JSONObject json=new JSONObject(extras); 
		   	    				if(json.has("URL")){
			   	    		    	String url = json.getString("URL");
			   	    		    	if(url != null && !url.isEmpty()){
			   	    		    		mWebView.loadUrl(url);
			   	    		    	}
		   	    				}
		   	    			}catch(Exception e){}
		   	    		}
					}
				});
	   			Dialog kDialog = builder.create();
	   			kDialog.show();
	  		}
	 	}
	} 
}

/*
 * Builds the main menu screen: onCreateView inflates the layout, registers this fragment as click
 * listener on seven icons, applies one typeface to seven labels, sizes the icons and may swap the
 * magic icon's drawable. A tap plays an alpha animation on the icon. 250 ms later, a Handler
 * runnable writes a category and title into ThemeConfig and passes the target class to
 * AdConfig.showAd. The clickLock field, shared by onClick and the posted runnables, drops further
 * taps until the pending runnable has run.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melbera.photoeffects.BokehEffect.activity.BokhePreviewActivity;
import com.melbera.photoeffects.LightLeaks.activity.LightLeakesPreviewActivity;
import com.melbera.photoeffects.PhotoFrame.activities.PhotoFrameActivity;
import com.melbera.photoeffects.MelbeRa.activities.MelbeRaPreviewActivity;
import com.melbera.photoeffects.PhotoMagic.activity.PhotoMagicPreviewActivity;
import com.melbera.photoeffects.activities.GalleryView;
import com.melbera.photoeffects.magic.MagicEffectPreviewFragment;

public class MainMenuFragment extends Fragment implements
		View.OnClickListener {
	/**
	 * Seven tappable icons; all use onClick as their listener and get the same layout parameters
	 * from resizeIcons.
	 */
	public ImageView bokehIcon,lightIcon,melbeRaIcon,magicIcon,magicAdIcon,framesAdIcon,melbeRaAdIcon;
	public TextView melbeRaText,bokehText,lightText,magicText,magicEffectText, framesText, melbeRa500Text;
	public ThemeConfig themeconfig;
	/**
	 * -1 means no navigation is pending. onClick sets it to 1, and each posted runnable sets it
	 * back to -1 as its first step, so taps inside that 250 ms window are ignored.
	 */
	public int clickLock=-1;
			
	public MainMenuFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(com.melbera.photoeffects.R.layout.view_blue1,
				container, false);

		magicAdIcon = (ImageView) rootView.findViewById(com.melbera.photoeffects.R.id.menu_magicad);
		framesAdIcon = (ImageView) rootView.findViewById(com.melbera.photoeffects.R.id.menu_framesad);
		melbeRaAdIcon = (ImageView) rootView.findViewById(com.melbera.photoeffects.R.id.menu_photolabad);
		bokehIcon = (ImageView) rootView.findViewById(com.melbera.photoeffects.R.id.menu_bokeh);
		lightIcon = (ImageView) rootView.findViewById(com.melbera.photoeffects.R.id.menu_light);
		melbeRaIcon = (ImageView) rootView.findViewById(com.melbera.photoeffects.R.id.menu_MelbeRa);
		magicIcon = (ImageView) rootView.findViewById(com.melbera.photoeffects.R.id.menu_magic);

		melbeRaText = (TextView) rootView.findViewById(com.melbera.photoeffects.R.id.txt_MelbeRa);
		bokehText = (TextView) rootView.findViewById(com.melbera.photoeffects.R.id.txt_PhotoBokeh);
		lightText = (TextView) rootView.findViewById(com.melbera.photoeffects.R.id.txt_PhotoLight);
		magicText = (TextView) rootView.findViewById(com.melbera.photoeffects.R.id.txt_PhotoMagic);
		magicEffectText = (TextView) rootView.findViewById(com.melbera.photoeffects.R.id.txt_MagicEffect);
		framesText = (TextView) rootView.findViewById(com.melbera.photoeffects.R.id.txt_Frames);
		melbeRa500Text = (TextView) rootView.findViewById(com.melbera.photoeffects.R.id.txt_MelbeRa500);

		// All seven icons share one listener; onClick tells them apart by view id.
		magicAdIcon.setOnClickListener(this);
		framesAdIcon.setOnClickListener(this);
		melbeRaAdIcon.setOnClickListener(this);
		bokehIcon.setOnClickListener(this);
		lightIcon.setOnClickListener(this);
		melbeRaIcon.setOnClickListener(this);
		magicIcon.setOnClickListener(this);

		// Built from the host activity, so the fragment must be attached here; the onClick
		// runnables write category and title into this object before navigating.
		themeconfig = new ThemeConfig(getActivity());
		
		// Loaded once from the app assets and shared by all seven labels.
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/NEXA LIGHT.OTF");
		melbeRaText.setTypeface(tf);
		bokehText.setTypeface(tf);
		lightText.setTypeface(tf);
		magicText.setTypeface(tf);
		magicEffectText.setTypeface(tf);
		framesText.setTypeface(tf);
		melbeRa500Text.setTypeface(tf);

		// Runs after the views are looked up, because it sets layout params on all seven icon
		// fields.
		resizeIcons();
		
		// Any value other than "false" keeps the drawable set in the layout. getDownloadStatus must
		// not return null here.
		if(themeconfig.getDownloadStatus().equals("false"))
		{
			magicIcon.setImageResource(com.melbera.photoeffects.R.drawable.menu_magic);
		}
		
		return rootView;
	}
	
	public void resizeIcons(){
		// Pixel height of the activity's default display; getActivity() must be non-null at this
		// point.
		int deviceHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		
		// Integer math gives a square side of 10% of the height: a 1920-pixel display yields
		// 1920*10/100 = 192 pixels. Multiplying before dividing keeps the remainder from being
		// dropped early.
		int bokehIconHeight = deviceHeight * 10/100;
		int bokehIconWidth = deviceHeight * 10/100;
		
		// A single params object is assigned to every icon, so all seven end up the same size.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(bokehIconWidth, bokehIconHeight);
		bokehIcon.setLayoutParams(lp);
	
		lightIcon.setLayoutParams(lp);
		melbeRaIcon.setLayoutParams(lp);
		magicIcon.setLayoutParams(lp);
		magicAdIcon.setLayoutParams(lp);
		framesAdIcon.setLayoutParams(lp);
		melbeRaAdIcon.setLayoutParams(lp);
	}


	@Override
	public void onClick(final View v) {

		// Created on the thread handling the click, so the delayed runnable runs on the UI
		// thread's looper.
		final Handler handler = new Handler();
		// Only one tap at a time is accepted; while clickLock is 1, this method does nothing.
		if(clickLock==-1){
				clickLock=1;
		        Runnable r;
				switch (v.getId()) {
					// Each case animates the tapped view, then after 250 ms unlocks clicks, writes
					// a category and title to themeconfig and calls AdConfig.showAd with the
					// target class and "true". Exceptions from those steps are printed and
					// dropped.
					case com.melbera.photoeffects.R.id.menu_bokeh:
						v.startAnimation(AnimationUtils.loadAnimation(getActivity(), com.melbera.photoeffects.R.anim.anim_alpha));
						// The lock is released before the try block, so a failure during
						// navigation still leaves the menu clickable.
						r = new Runnable() {  public void run() { clickLock=-1;   try {
							themeconfig.setCategory("BokehPhotoFrames");
							themeconfig.setTitle("Bokeh Photo Effect");
							AdConfig.showAd(getActivity(), BokhePreviewActivity.class,"true");							
						}catch(Exception e) { e.printStackTrace(); }}};
						handler.postDelayed(r, 250);
						break;
					case com.melbera.photoeffects.R.id.menu_light:
						v.startAnimation(AnimationUtils.loadAnimation(getActivity(), com.melbera.photoeffects.R.anim.anim_alpha));
						r = new Runnable() {  public void run() { clickLock=-1;   try {
							themeconfig.setCategory("LightLeaks");
							themeconfig.setTitle("Light Leaks Effect");
							AdConfig.showAd(getActivity(), LightLeakesPreviewActivity.class,"true");
						}catch(Exception e) { e.printStackTrace(); }}};
						handler.postDelayed(r, 250);	
						break;
					case com.melbera.photoeffects.R.id.menu_MelbeRa:
						v.startAnimation(AnimationUtils.loadAnimation(getActivity(), com.melbera.photoeffects.R.anim.anim_alpha));
						r = new Runnable() {  public void run() { clickLock=-1;   try {
							themeconfig.setCategory("MelbeRa");
							themeconfig.setTitle("Photo Lab Effect");
							AdConfig.showAd(getActivity(), MelbeRaPreviewActivity.class,"true");
						}catch(Exception e) { e.printStackTrace(); }}};
						handler.postDelayed(r, 250);	
						break;
					case com.melbera.photoeffects.R.id.menu_magic:
						v.startAnimation(AnimationUtils.loadAnimation(getActivity(), com.melbera.photoeffects.R.anim.anim_alpha));
						r = new Runnable() {  public void run() { clickLock=-1;   try {
							themeconfig.setCategory("MagicEffects");
							themeconfig.setTitle("Photo Magic Effect");
							AdConfig.showAd(getActivity(), PhotoMagicPreviewActivity.class,"true");
						}catch(Exception e) { e.printStackTrace(); }}};
						handler.postDelayed(r, 250);	
						break;
					// This icon opens MagicEffectPreviewFragment with category "MagicEffect",
					// while menu_magic uses "MagicEffects" and PhotoMagicPreviewActivity.
					case com.melbera.photoeffects.R.id.menu_magicad:
						v.startAnimation(AnimationUtils.loadAnimation(getActivity(), com.melbera.photoeffects.R.anim.anim_alpha));
						r = new Runnable() {  public void run() { clickLock=-1;   try {
							themeconfig.setCategory("MagicEffect");
							themeconfig.setTitle("Magic Effect");
							AdConfig.showAd(getActivity(), MagicEffectPreviewFragment.class,"true");
						}catch(Exception e) { e.printStackTrace(); }}};
						handler.postDelayed(r, 250);	
						break;
					case com.melbera.photoeffects.R.id.menu_framesad:
						v.startAnimation(AnimationUtils.loadAnimation(getActivity(), com.melbera.photoeffects.R.anim.anim_alpha));
						r = new Runnable() {  public void run() { clickLock=-1;   try {
							themeconfig.setCategory("PhotoFrame");
							themeconfig.setTitle("Photo Frame");
							AdConfig.showAd(getActivity(), PhotoFrameActivity.class,"true");
						}catch(Exception e) { e.printStackTrace(); }}};
						handler.postDelayed(r, 250);	
						break;
					// This case sets no category or title, passes "false" to showAd, and has no
					// try/catch around the call.
					case com.melbera.photoeffects.R.id.menu_photolabad:
						v.startAnimation(AnimationUtils.loadAnimation(getActivity(), com.melbera.photoeffects.R.anim.anim_alpha));
						r = new Runnable() {  public void run() { clickLock=-1;
							AdConfig.showAd(getActivity(), GalleryView.class,"false");
						}};
						handler.postDelayed(r, 250);	
						break;					
				}
			}
	}
}

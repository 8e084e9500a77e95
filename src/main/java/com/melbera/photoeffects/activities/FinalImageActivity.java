/*
 * Shows the finished photo-effects result and offers ways to share it. onCreate triggers ad
 * display, makes this activity the single click listener for the header icons and share buttons,
 * records itself in the static activityContext, and puts the static AppConstants.finalImage bitmap
 * into the view bound as backButton. onClick routes by view id. Four buttons send the saved file
 * to one fixed app package each, three open store pages, and the rest go to MainActivity,
 * GalleryView or the generic shareApp chooser. Every sharing path reads the file path from the
 * "FinalURI" entry in extras and turns it into a URI through the app's FileProvider authority.
 */
package com.melbera.photoeffects.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.melbera.photoeffects.R;

import java.io.File;

import unnamed.AdConfig;
import unnamed.AppConstants;
import unnamed.NativeAdHelper;

public class FinalImageActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Shared by every call to SingleIn. Each call replaces it with a freshly loaded animation, and
     * getAnimation returns whichever one was loaded last.
     */
    public static Animation animation;
    /**
     * Set only in onCreate, so SingleIn needs an instance of this activity to have been created
     * first. Each new instance replaces the held reference.
     * The held instance clears it again in onDestroy.
     */
    public static Context activityContext;
    /**
     * Intent extras captured in onCreate. The share paths read the saved image path from its
     * "FinalURI" key, so a missing bundle or key makes them fail inside their try blocks.
     */
    public Bundle extras;
    public ImageView psEditButton;
    public ImageView backButton;
    public FrameLayout mainContainer;
    public ImageView shareButton;
    public ImageView snapchatButton;
    public ImageView squareImage;
    public ImageView whatsappButton;
    public ImageView facebookButton;
    public ImageView instaButton;
    public ImageView moreAppButton;
    public ImageView dslrButton;
    public ImageView shimmerButton;


    /**
     * Plays the holder_bottom_fast animation on the given view. Once the animation ends, it
     * removes the listener and leaves the view visible. It loads the animation with
     * activityContext, so onCreate must have run first.
     */
    public static void SingleIn(final View holderImg) {
        animation = AnimationUtils.loadAnimation(activityContext, R.anim.holder_bottom_fast);
        holderImg.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Reads the static field rather than the callback argument, so it detaches the
                // listener of the most recently loaded animation.
                getAnimation().setAnimationListener(null);
                holderImg.clearAnimation();
                holderImg.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back opens a new MainActivity and then finishes this screen, instead of returning to
        // whatever launched it.
        Intent in = new Intent(FinalImageActivity.this, MainActivity.class);
        startActivity(in);
        finish();
    }

    public static Animation getAnimation() {
        return animation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_image);

        AdConfig.showFallbackAd(this);
        AdConfig.showAdOnInterval(this);

        this.whatsappButton = (ImageView) findViewById(R.id.imgWhatsup);
        this.facebookButton = (ImageView) findViewById(R.id.imgfacebook);
        this.instaButton = (ImageView) findViewById(R.id.imgInsta);
        this.snapchatButton = (ImageView) findViewById(R.id.imgSnapchat);
        this.shareButton = (ImageView) findViewById(R.id.imgShare);
        this.moreAppButton = (ImageView) findViewById(R.id.imgMoreApp);
        this.dslrButton = (ImageView) findViewById(R.id.imgDSLR);
        this.shimmerButton = (ImageView) findViewById(R.id.imgShimmer);
        this.squareImage = (ImageView) findViewById(R.id.img_square);
        this.psEditButton = (ImageView) findViewById(R.id.img_insta);
        this.mainContainer = (FrameLayout) findViewById(R.id.MainContainer);
        RelativeLayout horizontalBanner = findViewById(R.id.scrollView);
        NativeAdHelper bannerAdsHelper = new NativeAdHelper();
        // The native ad is loaded into mainContainer and squareImage, so both must already have
        // been looked up above.
        bannerAdsHelper.loadNativeAdIntoImage(FinalImageActivity.this, mainContainer, squareImage);

        this.whatsappButton.setOnClickListener(this);
        this.shareButton.setOnClickListener(this);
        this.facebookButton.setOnClickListener(this);
        this.instaButton.setOnClickListener(this);
        this.snapchatButton.setOnClickListener(this);
        this.moreAppButton.setOnClickListener(this);
        this.dslrButton.setOnClickListener(this);
        this.shimmerButton.setOnClickListener(this);
        this.psEditButton.setOnClickListener(this);
        // The header icon is forced visible and handled in onClick, where it clears the task and
        // returns to MainActivity.
        ImageView previewImageView = (ImageView) findViewById(R.id.imgButtonImage);
        previewImageView.setVisibility(View.VISIBLE);
        previewImageView.setOnClickListener(this);
        TextView HeaderTextView = (TextView) findViewById(R.id.txtHeaderName);
        this.extras = getIntent().getExtras();
        // The BackImage view shows the final bitmap, which is set below, and opens GalleryView
        // when tapped.
        this.backButton = (ImageView) findViewById(R.id.BackImage);
        this.backButton.setOnClickListener(this);
        // This is set after all listeners are attached. From here on, SingleIn loads animations
        // against this instance.
        activityContext = FinalImageActivity.this;

        // AppConstants.finalImage is shared static state. Any exception here is only logged and
        // the screen still opens.
        try {
            this.backButton.setImageBitmap(AppConstants.finalImage);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the reference only if no newer instance has replaced it.
        if (activityContext == this) {
            activityContext = null;
        }
    }

    @Override
    public void onClick(View view) {
        Intent whatsappIntent;
        Uri bmpUri;
        String str = null;
        // Each case returns, so at most one action runs per click. Ids that are not listed fall to
        // default and do nothing.
        switch (view.getId()) {
            case R.id.imgButtonImage:
                // finishAffinity closes this activity and those below it in the task before
                // MainActivity is started fresh.
                finishAffinity();
                startActivity(new Intent(FinalImageActivity.this, MainActivity.class));
                return;
            case R.id.BackImage:
                startActivity(new Intent(FinalImageActivity.this, GalleryView.class));
                return;

            case R.id.imgShimmer:
                try {
                    // Store pages open through the market: scheme. If no app handles it, the
                    // exception is only logged.
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.example.promo.shimmer")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;

            case R.id.imgWhatsup:
                try {
                    // The intent is limited to one package and carries both the text and the file
                    // stream. The text holds a store link built from getPackageName().
                    whatsappIntent = new Intent("android.intent.action.SEND");
                    whatsappIntent.setType("*/*");
                    whatsappIntent.setPackage("com.whatsapp");
                    whatsappIntent.putExtra("android.intent.extra.TEXT", "Download App From here : https://play.google.com/store/apps/details?id=" + getPackageName());
                    // A missing extras bundle or FinalURI key throws here and lands in the outer
                    // catch, which returns silently.
                    str = this.extras.get("FinalURI").toString();

                    // getUriForFile turns the raw path into a content URI under the app's provider
                    // authority. It throws IllegalArgumentException for a path outside the
                    // provider's configured roots, and the outer catch handles that too.
                    whatsappIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this, "com.melbera.photoeffects.provider", new File(str)));
                    try {
                        startActivity(Intent.createChooser(whatsappIntent, "Share Image!"));
                        return;
                    } catch (ActivityNotFoundException e2) {
                        // Unlike the other three share targets, this case only shows the message
                        // and does not fall back to shareApp.
                        Toast.makeText(this, "Whatsapp have not been installed.", Toast.LENGTH_LONG).show();
                        return;
                    }
                } catch (Exception err) {
                    // sharing failed; ignored
                    return;
                }
            case R.id.imgInsta:
                try {

                    final Intent instagramIntent = new Intent("android.intent.action.SEND");
                    instagramIntent.setType("*/*");
                    instagramIntent.setPackage("com.instagram.android");
                    instagramIntent.putExtra("android.intent.extra.TEXT", "Download App From here : https://play.google.com/store/apps/details?id=" + getPackageName());
                    str = this.extras.get("FinalURI").toString();
                    bmpUri = FileProvider.getUriForFile(this, "com.melbera.photoeffects.provider", new File(str));

                    instagramIntent.putExtra("android.intent.extra.STREAM", bmpUri);

                    try {
                        startActivity(Intent.createChooser(instagramIntent, "Share Image!"));
                    } catch (ActivityNotFoundException e3) {
                        Toast.makeText(FinalImageActivity.this, "Instagram have not been installed.", Toast.LENGTH_LONG).show();
                        // Falls back to the generic chooser, which builds the same text and stream
                        // without a package restriction.
                        shareApp();
                    }
                } catch (Exception err1) {
                    // sharing failed; ignored
                }
                return;
            case R.id.imgSnapchat:
                try {
                    Intent snapchatIntent = new Intent("android.intent.action.SEND");
                    snapchatIntent.setType("*/*");
                    snapchatIntent.setPackage("com.snapchat.android");
                    snapchatIntent.putExtra("android.intent.extra.TEXT", "Download App From here : https://play.google.com/store/apps/details?id=" + getPackageName());
                    str = this.extras.get("FinalURI").toString();
                    bmpUri = FileProvider.getUriForFile(this, "com.melbera.photoeffects.provider", new File(str));

                    snapchatIntent.putExtra("android.intent.extra.STREAM", bmpUri);
                    try {
                        startActivity(Intent.createChooser(snapchatIntent, "Share Image!"));
                    } catch (ActivityNotFoundException e2) {
                        Toast.makeText(this, "Snapchat have not been installed.", Toast.LENGTH_LONG).show();
                        // Same fallback as the other targeted shares: the generic chooser with no
                        // package set.
                        shareApp();
                    }
                } catch (Exception err2) {
                    // sharing failed; ignored
                }
                return;

            case R.id.img_insta:
                try {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.example.promo.editor")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;

            case R.id.imgMoreApp:
                // More Apps and Share both reach the same generic chooser.
                shareApp();
                return;
            case R.id.imgfacebook:
                try {
                    Intent facebookIntent = new Intent("android.intent.action.SEND");
                    facebookIntent.setType("*/*");
                    facebookIntent.setPackage("com.facebook.katana");
                    facebookIntent.putExtra("android.intent.extra.TEXT", "Download App From here : https://play.google.com/store/apps/details?id=" + getPackageName());
                    str = this.extras.get("FinalURI").toString();
                    bmpUri = FileProvider.getUriForFile(this, "com.melbera.photoeffects.provider", new File(str));

                    facebookIntent.putExtra("android.intent.extra.STREAM", bmpUri);
                    try {
                        startActivity(Intent.createChooser(facebookIntent, "Share Image!"));
                    } catch (ActivityNotFoundException e2) {
                        Toast.makeText(this, "Facebook have not been installed.", Toast.LENGTH_LONG).show();
                        shareApp();
                    }
                } catch (Exception err3) {
                    // sharing failed; ignored
                }
                return;

            case R.id.imgDSLR:
                try {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.example.promo.dslr")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case R.id.imgShare:
                shareApp();
                return;
            default:
                return;
        }
    }

    /**
     * Sends the same text and file as the per-app cases, but with no setPackage, so any app that
     * accepts the type can appear in the chooser. Every failure, including a missing FinalURI
     * extra or a path the provider rejects, is only logged.
     */
    public final void shareApp() {
        try {
            Intent in = new Intent("android.intent.action.SEND");
            in.setType("*/*");
            in.putExtra("android.intent.extra.TEXT", "Download App From here : https://play.google.com/store/apps/details?id=" + getPackageName());
            Uri bmpUri = FileProvider.getUriForFile(this, "com.melbera.photoeffects.provider", new File(FinalImageActivity.this.extras.get("FinalURI").toString()));
            in.putExtra("android.intent.extra.STREAM", bmpUri);
            startActivity(Intent.createChooser(in, "Share Image!"));
        } catch (Exception err) {
            err.printStackTrace();
        }
    }
}

/*
 * Lets the user paint a mask over the cropped photo before the effect screen. onCreate sizes the
 * editor to the screen width and 140% of it in height, shows AppConstants.cropBitmap and puts a
 * BrushDrawView in place of the editor layout's children. It also wires the tools: brush and
 * eraser enable touch drawing, move disables it and drives moveOffset and an overlay's Y, and undo
 * and redo call the view. OK commits the stroke; only if the static undo stack holds something
 * does it snapshot the editor into AppConstants.frameBitmap, blur it into
 * AppConstants.blurredBitmap and open the frame activity for the theme category. showInfoDialog
 * runs a three-step tutorial, shown automatically on first use.
 */
package com.melbera.photoeffects.BokehEffect.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import com.melbera.photoeffects.LightLeaks.activity.LightLeakesFrameActivity;
import com.melbera.photoeffects.R;
import com.melbera.photoeffects.activities.MainActivity;

import unnamed.AdConfig;
import unnamed.AppConstants;
import unnamed.BrushDrawView;
import unnamed.ExitDialog;
import unnamed.ThemeConfig;

/**
 * Editor where the user brushes over AppConstants.cropBitmap in a BrushDrawView. OK captures
 * the editor as AppConstants.frameBitmap plus a blurred copy, then opens the frame activity for
 * the current category.
 */
public class cropimage extends FragmentActivity {
    public BrushDrawView drawView;
    /**
     * Set in onCreate; frameHeight is screenWidth*140/100, so a 1080-pixel-wide screen gives a
     * 1080x1512 editor, and OK copies both into AppConstants.
     */
    public static int screenWidth, frameHeight;
    /**
     * Static activity context used by blurBitmap's RenderScript and by the animation loaders, so
     * blurBitmap needs onCreate to have run first.
     */
    public static Context context;
    public ImageView moveButton, redoButton, undoButton,
            eraserButton, brushButton,mainImageView, okButton, croppedImageView;

    /**
     * Static views; overlayTop is moved by the move bar, and both overlays are shown by move and
     * hidden by brush, eraser and OK.
     */
    public static ImageView overlayTop, overlayBottom, helpButton;
    public Animation dialogAnimation;
    public SeekBar brushSizeBar, moveBar;
    public TextView headerText;
    public FrameLayout editorLayout;

    public ThemeConfig themeConfig;
    public ThemeConfig onboardingConfig;
    /**
     * Tutorial page from 1 to 3; the dialog's button advances it, and closing on page 3 resets it
     * to 1 for the next showing.
     */
    public int tutorialStep = 1;
    public ImageView ivStepPreview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cropimage);

        AdConfig.showFallbackAd(this);
        AdConfig.showAdOnInterval(this);


        context = cropimage.this;
        themeConfig = new ThemeConfig(this);

        Display d = getWindowManager().getDefaultDisplay();
        screenWidth = d.getWidth(); // getting screen width;

        // making editor frame full height according to screen size:
        frameHeight = screenWidth * 140 / 100;

        // bindViews reads context, themeConfig, screenWidth and frameHeight, so it must run after they
        // are set above.
        bindViews();

        // The photo view and drawView get the same screenWidth by frameHeight size that bindViews
        // gave the editor layout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                screenWidth, frameHeight);
        croppedImageView.setLayoutParams(params);
        croppedImageView.setImageBitmap(AppConstants.cropBitmap);

        drawView = new BrushDrawView(this);

        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
                screenWidth, frameHeight);

        drawView.setLayoutParams(params1);
        drawView.initCanvas();
        drawView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        drawView.setTouchable(true);

        // The layout's drawing cache is enabled and built, its children are replaced by drawView
        // alone, then the cache is toggled and rebuilt; the OK handler reads
        // editorLayout.getDrawingCache(), so caching stays enabled.
        editorLayout.setDrawingCacheEnabled(true);
        editorLayout.buildDrawingCache();
        editorLayout.removeView(drawView);
        editorLayout.removeAllViews();
        editorLayout.addView(drawView);
        editorLayout.setDrawingCacheEnabled(false);
        editorLayout.setDrawingCacheEnabled(true);
        editorLayout.buildDrawingCache();

        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The pending stroke is committed first; an empty undo stack then means nothing
                // was drawn, and the tutorial reopens instead of moving on.
                drawView.commitStroke();
                if (BrushDrawView.undoStack.size() != 0) {
                    overlayTop.setVisibility(View.GONE);
                    overlayBottom.setVisibility(View.GONE);
                    croppedImageView.setImageBitmap(AppConstants.cropBitmap);
                    AppConstants.savedFrameHeight = frameHeight;
                    AppConstants.savedScreenWidth = screenWidth;
                    // Copies the editor's drawing cache, whose only child is drawView, into a
                    // separate bitmap so the saved mask no longer depends on the view's cache.
                    AppConstants.frameBitmap = Bitmap
                            .createBitmap(editorLayout.getDrawingCache()
                                    .copy(editorLayout.getDrawingCache()
                                            .getConfig(), true));
                    // Radius 25 is the largest value ScriptIntrinsicBlur accepts.
                    AppConstants.blurredBitmap = blurBitmap(AppConstants.frameBitmap, 25);

                    // Only these two category strings start a next screen; any other category
                    // starts nothing, and the activity still finishes.
                    if (themeConfig.getCategory().equals("BokehPhotoFrames")) {
                        Intent mainIntent = new Intent(cropimage.this,
                                BokehFrameActivity.class);
                        startActivity(mainIntent);
                    } else if (themeConfig.getCategory().equals("LightLeaks")) {
                        Intent mainIntent = new Intent(cropimage.this,
                                LightLeakesFrameActivity.class);
                        startActivity(mainIntent);

                    }
                    finish();


                } else {
                    showInfoDialog();
                }
            }
        });

        // Each press registers the size bar listener anew, passing progress straight to
        // setBrushSize; until brush has been pressed once, this class sets no listener on that
        // bar.
        brushButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Animation anim_blink = AnimationUtils.loadAnimation(context, R.anim.blink_animation);

                brushButton.clearAnimation();
                eraserButton.clearAnimation();
                moveButton.clearAnimation();

                brushButton.setAnimation(anim_blink);


                overlayTop.setVisibility(View.GONE);
                overlayBottom.setVisibility(View.GONE);
                brushSizeBar.setVisibility(View.VISIBLE);
                moveBar.setVisibility(View.GONE);
                drawView.setTouchable(true);
                brushSizeBar
                        .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                            @Override
                            public void onStopTrackingTouch(SeekBar arg0) {

                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar arg0) {

                            }

                            @Override
                            public void onProgressChanged(SeekBar arg0, int arg1,
                                                          boolean arg2) {
                                drawView.setBrushSize(arg1);
                            }
                        });
            }
        });

        // Turns drawing off and shows both overlays; each move-bar change stores its progress in
        // drawView.moveOffset and places overlayTop at nine times the progress, e.g. progress 20
        // puts it at Y 180.
        moveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Animation anim_blink = AnimationUtils.loadAnimation(context, R.anim.blink_animation);

                brushButton.clearAnimation();
                eraserButton.clearAnimation();
                moveButton.clearAnimation();

                moveButton.setAnimation(anim_blink);

                drawView.setTouchable(false);
                brushSizeBar.setVisibility(View.GONE);
                moveBar.setVisibility(View.VISIBLE);
                overlayTop.setVisibility(View.VISIBLE);
                overlayBottom.setVisibility(View.VISIBLE);

                moveBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar arg0) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar arg0) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar arg0, int arg1,
                                                  boolean arg2) {
                        drawView.moveOffset = arg1;

                        overlayBottom.getX();
                        float SVV=overlayTop.getY() - arg1;

                        Log.e("V : ",""+SVV);


                        overlayTop
                                .setY(arg1 * 9);

                    }
                });

            }
        });
        // Eraser mode enables touch and shows the size bar, leaving that bar's listener as the
        // brush button last set it.
        eraserButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Animation anim_blink = AnimationUtils.loadAnimation(context, R.anim.blink_animation);
                brushButton.clearAnimation();
                eraserButton.clearAnimation();
                moveButton.clearAnimation();

                eraserButton.setAnimation(anim_blink);

                drawView.setTouchable(true);
                overlayTop.setVisibility(View.GONE);
                overlayBottom.setVisibility(View.GONE);
                brushSizeBar.setVisibility(View.VISIBLE);
                moveBar.setVisibility(View.GONE);
                drawView.setTouchableeraser(true);

            }
        });

        redoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                drawView.redo();
            }
        });
        undoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                drawView.undo();
            }
        });

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInfoDialog();
            }
        });
    }

    public final void initAdContainer() {
        RelativeLayout adViewContainer = (RelativeLayout) this.findViewById(R.id.adViewContainer);
    }

    /**
     * Looks up the views from activity_cropimage, sizes the editor layout to screenWidth by
     * frameHeight, shows AppConstants.frameBitmap in mainImageView and sets the header to the
     * theme name.
     */
    public final void bindViews() {

        overlayTop = (ImageView) findViewById(R.id.main_mageview1);
        overlayBottom = (ImageView) findViewById(R.id.main_mageview2);
        mainImageView = (ImageView) findViewById(R.id.main_mageview);
        helpButton = (ImageView) findViewById(R.id.ic_Help);

        okButton = (ImageView) findViewById(R.id.ic_ok);

        brushSizeBar = (SeekBar) findViewById(R.id.seek_Bsize);
        moveBar = (SeekBar) findViewById(R.id.seek_Bmove);
        brushButton = (ImageView) findViewById(R.id.ic_brush);
        moveButton = (ImageView) findViewById(R.id.ic_brush_move);
        redoButton = (ImageView) findViewById(R.id.ic_redo);
        undoButton = (ImageView) findViewById(R.id.ic_undo);
        eraserButton = (ImageView) findViewById(R.id.ic_eraser);

        mainImageView.setImageBitmap(AppConstants.frameBitmap);

        editorLayout = (FrameLayout) findViewById(R.id.fl_Editor);
        croppedImageView = (ImageView) findViewById(R.id.imgCropedImage);
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
                screenWidth, frameHeight);

        editorLayout.setLayoutParams(params1);

        initAdContainer();


        headerText = (TextView) findViewById(R.id.txt_Header);


        headerText.setText(themeConfig.getThemeName());


        // The brush tool starts highlighted, matching the setTouchable(true) that onCreate gives
        // drawView.
        Animation anim_blink = AnimationUtils.loadAnimation(context, R.anim.blink_animation);

        brushButton.setAnimation(anim_blink);
        moveButton.clearAnimation();
        eraserButton.clearAnimation();

        try {
            initAdContainer();
        } catch (Exception e) {
            e.printStackTrace();
        }

        onboardingConfig = new ThemeConfig(this);
        // the tutorial is shown automatically only on first use
        if (this.onboardingConfig.getOnboardingState().equals("false") || this.onboardingConfig.getOnboardingState().equals("") || this.onboardingConfig.getOnboardingState().equals(" ")) {
            showInfoDialog();
            this.onboardingConfig.setOnboardingState("true");
        }

    }

    /**
     * Builds a fresh non-cancelable dialog each time; tapping the GetStarted frame moves
     * tutorialStep from 1 to 2 to 3, changing the text and preview image, and the third tap closes
     * it.
     */
    public void showInfoDialog() {
        final Dialog dialog = new Dialog(cropimage.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.information_dialog);
        CardView cardView = (CardView) dialog.findViewById(R.id.card_view);
        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT).setMargins(30, 50, 30, 50);
        FrameLayout FL = (FrameLayout) dialog.findViewById(R.id.GetStarted);
        final TextView txtThemeName = (TextView) dialog.findViewById(R.id.txtThemeName);
        final ImageView txtStepButton = (ImageView) dialog.findViewById(R.id.txtStepButton);
        ivStepPreview = (ImageView) dialog.findViewById(R.id.ThemePreviewImage);

        FL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tutorialStep == 1) {
                    tutorialStep = 2;
                    advanceStep(1);
                    txtThemeName.setText("Brush the Area that Remains in Focus. Draw Brush on those places which you want to Expose and Display. Rest of area will be Blast with Shimmer Color Spots.");
                } else if (tutorialStep == 2) {
                    tutorialStep = 3;
                    advanceStep(2);
                    txtThemeName.setTextSize(20.0f);
                    txtStepButton.setImageResource(R.drawable.dialog_done);
                    txtThemeName.setText("GET THE RESULT");
                } else if (tutorialStep == 3) {
                    dialog.dismiss();
                    tutorialStep = 1;
                }
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Passes the step number on so the preview image swap happens inside the animation sequence.
     */
    public final void advanceStep(int i) {
        animateStepIn(ivStepPreview, i);

    }

    /**
     * Runs the left-to-right animation and swaps the picture only when it ends, then runs
     * flyLeftToRight; any i other than 1 or 2 keeps the current image.
     */
    public void animateStepIn(final View view, final int i) {
        dialogAnimation = AnimationUtils.loadAnimation(context, R.anim.tutorial_dialog_left_to_right);
        view.startAnimation(dialogAnimation);
        dialogAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dialogAnimation.setAnimationListener(null);
                view.clearAnimation();
                if (i == 1) {
                    ivStepPreview.setImageResource(R.drawable.imgstep1);
                } else if (i == 2) {
                    ivStepPreview.setImageResource(R.drawable.img_privacy_dialog);
                }
                flyLeftToRight(view);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Plays the right-to-left animation on the same view and clears it when done, reusing the
     * shared dialogAnimation field.
     */
    public void flyLeftToRight(final View view) {
        dialogAnimation = AnimationUtils.loadAnimation(context, R.anim.tutorial_dialog_right_to_left);
        view.startAnimation(dialogAnimation);
        dialogAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                dialogAnimation.setAnimationListener(null);
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * Runs RenderScript's Gaussian blur intrinsic from toBlur into the bitmap created from it,
     * copies the result back and destroys every RenderScript object before returning. The radius
     * must lie in (0, 25], U8_4 expects four bytes per pixel such as ARGB_8888, and the static
     * context must already be set.
     */
    @SuppressLint("NewApi")
    public static Bitmap blurBitmap(Bitmap toBlur, int level) {
        Bitmap output = Bitmap.createBitmap(toBlur);
        final RenderScript renderScript = RenderScript.create(context);
        Allocation tmpIn = Allocation.createFromBitmap(renderScript, toBlur);
        Allocation tmpOut = Allocation.createFromBitmap(renderScript, output);
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(
                renderScript, Element.U8_4(renderScript));
        theIntrinsic.setRadius(level);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);

        tmpOut.copyTo(output);
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        renderScript.destroy();
        return output;
    }

    /**
     * Back always asks for confirmation here; Yes clears the static undo and redo stacks and
     * AppConstants.frameBitmap before AdConfig.showAd heads to MainActivity, while No only closes
     * the dialog.
     */
    @Override
    public void onBackPressed() {
        final ExitDialog dialog = new ExitDialog(cropimage.this);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setColorIndex(4);
        dialog.setAnimated(true);
        dialog.setTitle("Start Service");
        dialog.setMessage("Sure you want to\nquit ?");
        dialog.setMessageAndYesListener(
                "Yes",
                new ExitDialog.OnYesClickListener() {
                    @Override
                    public void onYesClick(ExitDialog dialog) {
                        dialog.dismiss();

                        System.gc();
                        try {
                            // clear all undo- redo stack
                            BrushDrawView.undoStack.clear();
                            BrushDrawView.redoStack.clear();
                            AppConstants.frameBitmap = null;
                        } catch (Exception e) {
                        }
                        AdConfig.showAd(cropimage.this, MainActivity.class, "true");
                    }
                });
        dialog.setMessageAndNoListener(
                "No",
                new ExitDialog.OnNoClickListener() {
                    @Override
                    public void onNoClick(ExitDialog dialog) {
                        dialog.dismiss();
                    }
                });
        dialog.show();

    }

}

/*
 * Shows a two-button message dialog whose views are placed and sized as percentages of the screen
 * width, with optional show and hide animations on the window's content view. Callers configure it
 * through chained setters before showing it, because onCreate reads the message and color index
 * and onStart reads the animation flag. onCreate inflates and positions the views, binds the yes
 * and no buttons to the caller's listeners, and hooks the hide animation so that its end performs
 * the real dismissal. dismiss goes through that animation when enabled, while dismissDirectly
 * closes the window at once.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melbera.photoeffects.R;

public class ExitDialog extends Dialog {
    /**
     * Read once in initViews to pick the background paint color through colorResForIndex, so
     * changing it after the dialog is first created has no visible effect.
     */
    public int colorIndex;

    public TextView messageView;
    /**
     * Read in initViews after adjustLayoutForDensity has run; on densities of 3.0 and above that
     * method rewrites this field with newlines turned into spaces.
     */
    public CharSequence message;
    /**
     * Controls both directions: onStart plays showAnimation and dismiss plays hideAnimation only
     * when this is true.
     */
    public boolean animated;
    public TextView appNameView;

    public FrameLayout yesButton;
    public FrameLayout noButton;

    public LinearLayout titleLayout;
    public LinearLayout buttonLayout;
    public OnYesClickListener yesListener;
    public OnNoClickListener noListener;
    /**
     * Window content container that holds the inflated layout, so both animations move the whole
     * dialog body; it stays null until initViews runs in onCreate.
     */
    public View contentView;

    public interface OnYesClickListener {
        void onYesClick(ExitDialog dialog);
    }

    public interface OnNoClickListener {
        void onNoClick(ExitDialog dialog);
    }

    public AnimationSet showAnimation;
    public AnimationSet hideAnimation;
    public Context context;
    public Display display;
    /**
     * Pixel width taken once at construction; every margin and text size in adjustLayoutForDensity
     * is derived from it, so later changes of screen width are not picked up.
     */
    public int screenWidth;

    /**
     * The context must be an Activity, since both constructors cast it to reach the window manager
     * and its default display.
     */
    public ExitDialog(Context context) {
        this(context, 0);
        this.context = context;
        display = ((Activity) this.context).getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
    }

    /**
     * Always applies R.style.color_dialog and builds the animations once here, so the hide
     * listener attached later in onCreate lands on the same AnimationSet that dismiss starts.
     */
    public ExitDialog(Context context, int themeResId) {
        super(context, R.style.color_dialog);
        this.context = context;
        display = ((Activity) this.context).getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        initAnimations();
    }

    public ExitDialog setTitleText(CharSequence title) {
        return this;
    }

    /**
     * Must be set before the first show; in the density branches at 3.0 and above a null message
     * fails at toString.
     */
    public ExitDialog setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public ExitDialog setAnimated(boolean value) {
        animated = value;
        return this;
    }

    public ExitDialog setMessageAndYesListener(CharSequence message, final OnYesClickListener listener) {
        return setYesListener(listener);
    }

    public ExitDialog setMessageAndNoListener(CharSequence message, final OnNoClickListener listener) {
        return setNoListener(listener);
    }

    public ExitDialog setYesListener(OnYesClickListener listener) {
        yesListener = listener;
        return this;
    }

    public ExitDialog setNoListener(OnNoClickListener listener) {
        noListener = listener;
        return this;
    }

    public ExitDialog setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
        return this;
    }

    @Override
    public void dismiss() {
        // Callers using dismiss() get the hide animation when animated is true, and the window is
        // then removed later by the hide animation's end callback rather than here.
        dismissAnimated(animated);
    }

    public final void dismissAnimated(boolean value) {
        // The animated path needs contentView from onCreate and the listener from
        // attachHideAnimationListener; without that listener the animation would finish and the
        // dialog would stay open.
        if (value) {
            contentView.startAnimation(hideAnimation);
        } else {
            super.dismiss();
        }
    }

    /**
     * Calls Dialog.dismiss directly so the hide animation's end callback can close the window
     * without looping back into the animated path of the overridden dismiss.
     */
    public final void dismissDirectly() {
        super.dismiss();
    }

    public final void initAnimations() {
        // Uses the dialog's own context, which carries the dialog style, rather than the stored
        // Activity context.
        showAnimation = DialogAnimations.createShowAnimation(getContext());
        hideAnimation = DialogAnimations.createHideAnimation(getContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: initViews must run before bindClickListeners, which uses the button
        // fields it fills in.
        super.onCreate(savedInstanceState);
        initViews();
        bindClickListeners();
    }

    @Override
    public void onStart() {
        // onStart runs on every show, so the show animation replays each time the dialog is shown
        // again.
        super.onStart();
        showAnimated(animated);
    }

    public final void showAnimated(boolean value) {
        if (value) {
            contentView.startAnimation(showAnimation);
        }
    }

    public final void initViews()
    {
        View view = View.inflate(getContext(), R.layout.layout_exit_dialog, null);
        setContentView(view);
        // Sets the window width to 95% of the screen width, see setDialogWidth.
        setDialogWidth();
        // The decor view's android.R.id.content is the parent of the inflated layout, so animating
        // it moves every dialog view together.
        contentView = getWindow().getDecorView().findViewById(android.R.id.content);

        titleLayout = (LinearLayout) view.findViewById(R.id.LL_Title);
        buttonLayout = (LinearLayout) view.findViewById(R.id.LL_Button);

        ImageView backImage = (ImageView) view.findViewById(R.id.imgDialogBack);

        noButton = (FrameLayout) view.findViewById(R.id.FL_NO);
        yesButton = (FrameLayout) view.findViewById(R.id.FL_Yes);


        appNameView = (TextView) view.findViewById(R.id.txtAppName);
        messageView = (TextView) view.findViewById(R.id.txtMessage);
        // Six dp converted to pixels; the eight radii are x/y pairs starting top-left and going
        // clockwise, so only the two top corners are rounded.
        int cornerRadius = ScreenUtils.dpToPx(getContext(), 6f);
        float[] outerRadii = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0};
        RoundRectShape roundRectShape = new RoundRectShape(outerRadii, null, null);
        ShapeDrawable backgroundDrawable = new ShapeDrawable(roundRectShape);
        backgroundDrawable.getPaint().setStyle(Paint.Style.FILL);
        // The paint color is resolved from the resource id returned by colorResForIndex for the
        // current colorIndex.
        backgroundDrawable.getPaint().setColor(getContext().getResources().getColor(colorResForIndex(colorIndex)));

        // Runs before setText so the newline flattening done for high densities is what the
        // message view shows.
        adjustLayoutForDensity();

        messageView.setText(message);
    }

    // Positions and sizes the dialog's views relative to the screen width, per density bucket.
    public final void adjustLayoutForDensity() {
        // Buckets by density: at least 4, [3,4), [2,3), [1.5,2) and [1,1.5); below 1.0 no branch
        // runs and the views keep their inflated layout params.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        double density = dm.density;

        // Worked at screenWidth 1080: button row top 1080*35/100 = 378 px, right 64 px; title
        // width 345 px, top 32, left 86; app name 32 sp; message top 216, left 453, text 16.2 sp.
        if (density >= 4.0) {
            Log.e("D ", "xxxhdpi");

            RelativeLayout.LayoutParams title_layout = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // These params go to buttonLayout despite the variable name, pinning the button row to
            // the parent's right edge.
            title_layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            title_layout.topMargin = screenWidth * 35 / 100;
            title_layout.rightMargin = screenWidth * 6 / 100;
            buttonLayout.setLayoutParams(title_layout);

            RelativeLayout.LayoutParams title_params = new RelativeLayout.LayoutParams(screenWidth * 32 / 100, RelativeLayout.LayoutParams.WRAP_CONTENT);
            title_params.topMargin = screenWidth * 3 / 100;
            title_params.leftMargin = screenWidth * 8 / 100;
            titleLayout.setLayoutParams(title_params);
            // The int result is passed as a float in scaled pixels, so the size is scaled by
            // density again on top of the pixel-based width.
            appNameView.setTextSize(screenWidth * 3 / 100);

            RelativeLayout.LayoutParams msg = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            msg.topMargin = screenWidth * 20 / 100;
            msg.leftMargin = screenWidth * 42 / 100;
            messageView.setLayoutParams(msg);
            // Computed in double, so fractions survive, unlike the int margins above where 64.8
            // truncates to 64.
            messageView.setTextSize((float) (screenWidth * 1.5 / 100));


            // Only the two highest density branches flatten the message to one line; lower
            // densities keep its line breaks.
            message = message.toString().replaceAll("\n", " ");
        } else if (density >= 3.0 && density < 4.0) {
            Log.e("D ", "xxhdpi");

            RelativeLayout.LayoutParams title_layout = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            title_layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            title_layout.topMargin = screenWidth * 35 / 100;
            title_layout.rightMargin = screenWidth * 6 / 100;

            buttonLayout.setLayoutParams(title_layout);

            RelativeLayout.LayoutParams title_params = new RelativeLayout.LayoutParams(screenWidth * 32 / 100, RelativeLayout.LayoutParams.WRAP_CONTENT);
            title_params.topMargin = screenWidth * 3 / 100;
            title_params.leftMargin = screenWidth * 8 / 100;
            titleLayout.setLayoutParams(title_params);
            appNameView.setTextSize(screenWidth * 3 / 100);

            RelativeLayout.LayoutParams msg = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            msg.topMargin = screenWidth * 20 / 100;
            msg.leftMargin = screenWidth * 42 / 100;
            messageView.setLayoutParams(msg);
            messageView.setTextSize((float) (screenWidth * 1.5 / 100));

            message = message.toString().replaceAll("\n", " ");
        } else if (density >= 2.0 && density < 3.0) {
            Log.e("D ", "xhdpi");


            // The xhdpi bucket is the only one that varies by navigation bar presence and device
            // brand.
            if (    hasNavigationBar(context.getResources()))
            {
                try {
                    // Case-insensitive match against three brand strings; matching devices get app
                    // name text at 4%, message top at 19% and message text at 2.5% of width.
                    if (Build.BRAND.equalsIgnoreCase("xiaomi") || Build.BRAND.equalsIgnoreCase("Letv") || Build.BRAND.equalsIgnoreCase("Honor"))
                    {
                        RelativeLayout.LayoutParams title_layout = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        title_layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        title_layout.topMargin = screenWidth * 35 / 100;
                        title_layout.rightMargin = screenWidth * 6 / 100;
                        buttonLayout.setLayoutParams(title_layout);

                        RelativeLayout.LayoutParams title_params = new RelativeLayout.LayoutParams(screenWidth * 32 / 100, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        title_params.topMargin = screenWidth * 3 / 100;
                        title_params.leftMargin = screenWidth * 8 / 100;
                        titleLayout.setLayoutParams(title_params);
                        // At 720 px width this is 720*4/100 = 28 sp, against 21 sp for
                        // non-matching brands.
                        appNameView.setTextSize(screenWidth * 4 / 100);

                        RelativeLayout.LayoutParams msg = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        msg.topMargin = screenWidth * 19 / 100;
                        msg.leftMargin = screenWidth * 42 / 100;
                        messageView.setLayoutParams(msg);
                        messageView.setTextSize((float) (screenWidth * 2.5 / 100));

                    }
                    else
                    {
                        RelativeLayout.LayoutParams title_layout = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        title_layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        title_layout.topMargin = screenWidth * 35 / 100;
                        title_layout.rightMargin = screenWidth * 6 / 100;
                        buttonLayout.setLayoutParams(title_layout);

                        RelativeLayout.LayoutParams title_params = new RelativeLayout.LayoutParams(screenWidth * 32 / 100, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        title_params.topMargin = screenWidth * 3 / 100;
                        title_params.leftMargin = screenWidth * 8 / 100;
                        titleLayout.setLayoutParams(title_params);
                        appNameView.setTextSize(screenWidth * 3 / 100);

                        RelativeLayout.LayoutParams msg = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        msg.topMargin = screenWidth * 18 / 100;
                        msg.leftMargin = screenWidth * 43 / 100;
                        messageView.setLayoutParams(msg);
                        // Integer arithmetic here: at 720 px width the message size is 14 sp,
                        // while the float variants would give 18 sp at 2.5%.
                        messageView.setTextSize(screenWidth * 2 / 100);
                    }
                } catch (Exception e) {
                    // Any exception is printed and the remaining layout assignments in this try
                    // block are skipped, leaving earlier ones already applied.
                    e.printStackTrace();
                }
            }
            else
            {
                // Without a navigation bar the branch uses app name text at 4% and message text at
                // 2.5%, with the message at 18% top and 43% left.
                RelativeLayout.LayoutParams title_layout = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                title_layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                title_layout.topMargin = screenWidth * 35 / 100;
                title_layout.rightMargin = screenWidth * 6 / 100;
                buttonLayout.setLayoutParams(title_layout);

                RelativeLayout.LayoutParams title_params = new RelativeLayout.LayoutParams(screenWidth * 32 / 100, RelativeLayout.LayoutParams.WRAP_CONTENT);
                title_params.topMargin = screenWidth * 3 / 100;
                title_params.leftMargin = screenWidth * 8 / 100;
                titleLayout.setLayoutParams(title_params);
                appNameView.setTextSize(screenWidth * 4 / 100);

                RelativeLayout.LayoutParams msg = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                msg.topMargin = screenWidth * 18 / 100;
                msg.leftMargin = screenWidth * 43 / 100;
                messageView.setLayoutParams(msg);
                messageView.setTextSize((float) (screenWidth * 2.5 / 100));
            }
        } else if (density >= 1.5 && density < 2.0) {
            Log.e("D ", "hdpi");

            RelativeLayout.LayoutParams title_layout = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            title_layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            title_layout.topMargin = screenWidth * 35 / 100;
            title_layout.rightMargin = screenWidth * 6 / 100;
            buttonLayout.setLayoutParams(title_layout);

            RelativeLayout.LayoutParams title_params = new RelativeLayout.LayoutParams(screenWidth * 32 / 100, RelativeLayout.LayoutParams.WRAP_CONTENT);

            title_params.topMargin = screenWidth * 3 / 100;
            title_params.leftMargin = screenWidth * 8 / 100;
            titleLayout.setLayoutParams(title_params);

            appNameView.setTextSize(screenWidth * 3 / 100);

            RelativeLayout.LayoutParams msg = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            msg.topMargin = screenWidth * 18 / 100;
            msg.leftMargin = screenWidth * 43 / 100;
            messageView.setLayoutParams(msg);

            // At 480 px width this gives 480*1.8/100 = 8.64 sp, computed in double.
            messageView.setTextSize((float) (screenWidth * 1.8 / 100));
        } else if (density >= 1.0 && density < 1.5) {
            Log.e("D ", "mdpi");

            RelativeLayout.LayoutParams title_layout = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            title_layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            title_layout.topMargin = screenWidth * 35 / 100;
            title_layout.rightMargin =
                    screenWidth * 6 / 100;
            buttonLayout.setLayoutParams(title_layout);

            RelativeLayout.LayoutParams title_params = new RelativeLayout.LayoutParams(screenWidth * 32 / 100, RelativeLayout.LayoutParams.WRAP_CONTENT);
            title_params.topMargin = screenWidth * 3 / 100;
            title_params.leftMargin = screenWidth * 8 / 100;
            titleLayout.setLayoutParams(title_params);

            appNameView.setTextSize(screenWidth * 3 / 100);

            RelativeLayout.LayoutParams msg = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            msg.topMargin = screenWidth * 18 / 100;
            msg.leftMargin = screenWidth * 43 / 100;
            messageView.setLayoutParams(msg);

            messageView.setTextSize((float) (screenWidth * 1.8 / 100));
        }
    }


    @SuppressWarnings("deprecation")
    public boolean hasNavigationBar(Resources rs) {
        // Looks up the framework's boolean resource by name; getIdentifier returns 0 when it does
        // not exist.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");

        if (id > 0) {
            return rs.getBoolean(id);
        }
        else {
            // A missing resource is treated as having no navigation bar.
            return false;
        }
    }


    public final int colorResForIndex(int colorIndex) {
        // Any index outside the listed cases keeps this initial value, so out-of-range input still
        // yields a valid color resource id.
        int color = R.color.white;

        switch (colorIndex) {
            case 0:
                color = R.color.white;
                break;
            case 1:
                color = R.color.white;
                break;
            case 2:
                color = R.color.white;
                break;
            case 3:
                color = R.color.white;
                break;
        }

        // Returns a resource id, not a color value; the caller resolves it through
        // Resources.getColor.
        return color;
    }

    public final void setDialogWidth() {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        int width = ScreenUtils.getScreenSize(getContext()).x;
        // At a width of 1080 px this sets 1080*0.95 = 1026 px; the cast truncates any fraction.
        attributes.width = (int)((double)width * 0.95);
        getWindow().setAttributes(attributes);
    }

    public final void attachHideAnimationListener() {
        // Only onAnimationEnd acts; dismissal happens when the hide animation finishes.
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posting defers the real dismissal until after this callback returns, so the
                // window is not removed while the view is still finishing its animation.
                getContentView(ExitDialog.this).post(new Runnable() {
                    @Override
                    public void run() {
                        dismissInternal(ExitDialog.this);
                    }
                });
            }
        });
    }


    /**
     * Static accessors let the anonymous listener classes reach the dialog's fields through an
     * explicit instance.
     */
    public static View getContentView(ExitDialog ExitDialog) {
        return ExitDialog.contentView;
    }

    public static OnYesClickListener getYesListener(ExitDialog ExitDialog) {
        return ExitDialog.yesListener;
    }

    public static OnNoClickListener getNoListener(ExitDialog ExitDialog) {
        return ExitDialog.noListener;
    }

    /**
     * Goes through dismissDirectly so the animated dismiss path is not entered again.
     */
    public static void dismissInternal(ExitDialog exitDialogExit4Dialog) {
        exitDialogExit4Dialog.dismissDirectly();
    }


    public final void bindClickListeners() {

        // A click does not close the dialog by itself; the listener receives the dialog and must
        // call dismiss if it wants it closed.
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a yes click does nothing.
                if (getYesListener(ExitDialog.this) != null) {
                    getYesListener(ExitDialog.this).onYesClick(ExitDialog.this);
                }
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a no click does nothing.
                if (getNoListener(ExitDialog.this) != null) {
                    getNoListener(ExitDialog.this).onNoClick(ExitDialog.this);
                }
            }
        });

        // Attached during onCreate, so an animated dismiss is only completed by this listener once
        // the dialog has been created.
        attachHideAnimationListener();
    }
}

/*
 * Stand-in for uCrop's com.yalantis.ucrop.UCropActivity (uCrop is not served). A small cropper with its own
 * views: the picked image with a movable, resizable crop frame, a row of the offered ratios, Cancel and Crop.
 * Crop writes the chosen region to the output Uri (format and quality from UCrop.Options) and answers
 * RESULT_OK with UCrop.EXTRA_OUTPUT_URI; a failure answers UCrop.RESULT_ERROR with UCrop.EXTRA_ERROR.
 * Large images are decoded down-sampled (longest side at most MAX_SIDE) and turned upright from their EXIF.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;

import com.yalantis.ucrop.model.AspectRatio;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class UCropActivity extends Activity {

    private static final int MAX_SIDE = 2560;
    private static final int COLOR_ACCENT = 0xFFFF6E40;

    private Bitmap mBitmap;
    private Uri mOutputUri;
    private Bitmap.CompressFormat mCompressFormat = Bitmap.CompressFormat.JPEG;
    private int mCompressQuality = 90;
    private CropView mCropView;
    private final ArrayList<TextView> mRatioViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri inputUri = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        mOutputUri = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        if (inputUri == null || mOutputUri == null) {
            setResultError(new NullPointerException("Both input and output Uri must be specified"));
            return;
        }
        try {
            mBitmap = decode(inputUri);
        } catch (Exception | OutOfMemoryError e) {
            setResultError(e);
            return;
        }
        String formatName = intent.getStringExtra(UCrop.Options.EXTRA_COMPRESSION_FORMAT_NAME);
        if (formatName != null) {
            mCompressFormat = Bitmap.CompressFormat.valueOf(formatName);
        }
        mCompressQuality = intent.getIntExtra(UCrop.Options.EXTRA_COMPRESSION_QUALITY, mCompressQuality);

        float density = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFF1E1E1E);

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0xFF000000);
        TextView cancel = barButton("Cancel", Color.WHITE, density);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        TextView title = barButton("Edit Photo", Color.WHITE, density);
        title.setGravity(Gravity.CENTER);
        TextView crop = barButton("Crop", COLOR_ACCENT, density);
        crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropAndSaveImage();
            }
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(crop);
        root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        mCropView = new CropView(this, mBitmap, intent.getBooleanExtra(UCrop.Options.EXTRA_FREE_STYLE_CROP, false));
        root.addView(mCropView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        float aspectRatioX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f);
        float aspectRatioY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f);
        ArrayList<AspectRatio> ratios = intent.getParcelableArrayListExtra(UCrop.Options.EXTRA_ASPECT_RATIO_OPTIONS);
        int selected = intent.getIntExtra(UCrop.Options.EXTRA_ASPECT_RATIO_SELECTED_BY_DEFAULT, 0);
        if (ratios == null || ratios.isEmpty()) {
            // uCrop's own choices when none are given; "Original" (the image's ratio) first.
            ratios = new ArrayList<>();
            ratios.add(new AspectRatio(null, 1f, 1f));
            ratios.add(new AspectRatio(null, 3f, 4f));
            ratios.add(new AspectRatio("ORIGINAL", 0f, 0f));
            ratios.add(new AspectRatio(null, 3f, 2f));
            ratios.add(new AspectRatio(null, 16f, 9f));
            selected = 2;
        }
        if (aspectRatioX > 0 && aspectRatioY > 0) {
            // A ratio fixed with withAspectRatio: the choices are not offered.
            mCropView.setRatio(aspectRatioX / aspectRatioY);
        } else {
            final ArrayList<AspectRatio> options = ratios;
            LinearLayout row = new LinearLayout(this);
            row.setGravity(Gravity.CENTER);
            for (int i = 0; i < options.size(); i++) {
                AspectRatio ratio = options.get(i);
                String label = ratio.getAspectRatioTitle() != null ? ratio.getAspectRatioTitle()
                        : trim(ratio.getAspectRatioX()) + ":" + trim(ratio.getAspectRatioY());
                TextView view = barButton(label, Color.WHITE, density);
                final int index = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectRatio(options, index);
                    }
                });
                mRatioViews.add(view);
                row.addView(view);
            }
            HorizontalScrollView scroll = new HorizontalScrollView(this);
            scroll.setBackgroundColor(0xFF000000);
            scroll.setFillViewport(true);
            scroll.addView(row, new HorizontalScrollView.LayoutParams(HorizontalScrollView.LayoutParams.MATCH_PARENT, HorizontalScrollView.LayoutParams.WRAP_CONTENT));
            if (intent.getBooleanExtra(UCrop.Options.EXTRA_HIDE_BOTTOM_CONTROLS, false)) {
                scroll.setVisibility(View.GONE);
            }
            root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            selectRatio(options, selected < options.size() ? selected : 0);
        }
        setContentView(root);
    }

    private TextView barButton(String text, int color, float density) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(16f);
        int pad = (int) (14 * density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private static String trim(float value) {
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }

    private void selectRatio(ArrayList<AspectRatio> options, int index) {
        AspectRatio ratio = options.get(index);
        if (ratio.getAspectRatioX() > 0 && ratio.getAspectRatioY() > 0) {
            mCropView.setRatio(ratio.getAspectRatioX() / ratio.getAspectRatioY());
        } else {
            mCropView.setRatio((float) mBitmap.getWidth() / mBitmap.getHeight());
        }
        for (int i = 0; i < mRatioViews.size(); i++) {
            mRatioViews.get(i).setTextColor(i == index ? COLOR_ACCENT : Color.WHITE);
        }
    }

    private void cropAndSaveImage() {
        Rect rect = mCropView.getCropRect();
        try {
            Bitmap cropped = Bitmap.createBitmap(mBitmap, rect.left, rect.top, rect.width(), rect.height());
            OutputStream out = openOutput(mOutputUri);
            try {
                cropped.compress(mCompressFormat, mCompressQuality, out);
            } finally {
                out.close();
            }
            setResult(RESULT_OK, new Intent()
                    .putExtra(UCrop.EXTRA_OUTPUT_URI, mOutputUri)
                    .putExtra(UCrop.EXTRA_OUTPUT_CROP_ASPECT_RATIO, (float) rect.width() / rect.height())
                    .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_WIDTH, rect.width())
                    .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_HEIGHT, rect.height()));
            finish();
        } catch (Exception | OutOfMemoryError e) {
            setResultError(e);
        }
    }

    private void setResultError(Throwable throwable) {
        setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, throwable));
        finish();
    }

    private InputStream openInput(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException("Cannot open " + uri);
        }
        return in;
    }

    private OutputStream openOutput(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new FileOutputStream(uri.getPath());
        }
        OutputStream out = getContentResolver().openOutputStream(uri);
        if (out == null) {
            throw new FileNotFoundException("Cannot write " + uri);
        }
        return out;
    }

    private Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = openInput(uri);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("Cannot decode the selected image " + uri);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth / options.inSampleSize > MAX_SIDE || bounds.outHeight / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap;
        in = openInput(uri);
        try {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode the selected image " + uri);
        }
        int degrees = 0;
        try {
            in = openInput(uri);
            try {
                degrees = new ExifInterface(in).getRotationDegrees();
            } finally {
                in.close();
            }
        } catch (IOException ignored) {
            // no EXIF: keep the image as decoded
        }
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    /** Shows the image fitted in the view and a crop frame kept in image pixels. */
    static class CropView extends View {

        private static final int NONE = 0, MOVE = 1, TOP_LEFT = 2, TOP_RIGHT = 3, BOTTOM_LEFT = 4, BOTTOM_RIGHT = 5;

        private final Bitmap mBitmap;
        private final boolean mFreeStyle;
        private final RectF mCrop = new RectF();
        private final RectF mImage = new RectF();
        private final RectF mView = new RectF();
        private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Paint mDimPaint = new Paint();
        private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mGridPaint = new Paint();
        private final Paint mHandlePaint = new Paint();
        private final float mDensity;
        private float mScale = 1f;
        private float mRatio;
        private int mMode = NONE;
        private float mLastX, mLastY;

        CropView(Context context, Bitmap bitmap, boolean freeStyle) {
            super(context);
            mBitmap = bitmap;
            mFreeStyle = freeStyle;
            mDensity = context.getResources().getDisplayMetrics().density;
            mDimPaint.setColor(0x99000000);
            mFramePaint.setColor(Color.WHITE);
            mFramePaint.setStyle(Paint.Style.STROKE);
            mFramePaint.setStrokeWidth(2 * mDensity);
            mGridPaint.setColor(0x80FFFFFF);
            mGridPaint.setStrokeWidth(mDensity);
            mHandlePaint.setColor(Color.WHITE);
            mCrop.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }

        /** Sets the frame to the largest centred rectangle of width/height = ratio. */
        void setRatio(float ratio) {
            mRatio = ratio;
            float w = mBitmap.getWidth(), h = mBitmap.getHeight();
            if (w / h > ratio) {
                w = h * ratio;
            } else {
                h = w / ratio;
            }
            float left = (mBitmap.getWidth() - w) / 2f, top = (mBitmap.getHeight() - h) / 2f;
            mCrop.set(left, top, left + w, top + h);
            invalidate();
        }

        Rect getCropRect() {
            Rect rect = new Rect(Math.round(mCrop.left), Math.round(mCrop.top), Math.round(mCrop.right), Math.round(mCrop.bottom));
            rect.intersect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            if (rect.width() < 1 || rect.height() < 1) {
                rect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            }
            return rect;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            float pad = 16 * mDensity;
            float availW = Math.max(1f, w - 2 * pad), availH = Math.max(1f, h - 2 * pad);
            mScale = Math.min(availW / mBitmap.getWidth(), availH / mBitmap.getHeight());
            float iw = mBitmap.getWidth() * mScale, ih = mBitmap.getHeight() * mScale;
            mImage.set((w - iw) / 2f, (h - ih) / 2f, (w + iw) / 2f, (h + ih) / 2f);
        }

        private RectF viewRect() {
            mView.set(mImage.left + mCrop.left * mScale, mImage.top + mCrop.top * mScale,
                    mImage.left + mCrop.right * mScale, mImage.top + mCrop.bottom * mScale);
            return mView;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (mImage.isEmpty()) {
                return;
            }
            canvas.drawBitmap(mBitmap, null, mImage, mBitmapPaint);
            RectF v = viewRect();
            canvas.drawRect(mImage.left, mImage.top, mImage.right, v.top, mDimPaint);
            canvas.drawRect(mImage.left, v.bottom, mImage.right, mImage.bottom, mDimPaint);
            canvas.drawRect(mImage.left, v.top, v.left, v.bottom, mDimPaint);
            canvas.drawRect(v.right, v.top, mImage.right, v.bottom, mDimPaint);
            for (int i = 1; i < 3; i++) {
                float x = v.left + v.width() * i / 3f, y = v.top + v.height() * i / 3f;
                canvas.drawLine(x, v.top, x, v.bottom, mGridPaint);
                canvas.drawLine(v.left, y, v.right, y, mGridPaint);
            }
            canvas.drawRect(v, mFramePaint);
            float s = 8 * mDensity;
            canvas.drawRect(v.left - s / 2, v.top - s / 2, v.left + s / 2, v.top + s / 2, mHandlePaint);
            canvas.drawRect(v.right - s / 2, v.top - s / 2, v.right + s / 2, v.top + s / 2, mHandlePaint);
            canvas.drawRect(v.left - s / 2, v.bottom - s / 2, v.left + s / 2, v.bottom + s / 2, mHandlePaint);
            canvas.drawRect(v.right - s / 2, v.bottom - s / 2, v.right + s / 2, v.bottom + s / 2, mHandlePaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX(), y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    RectF v = viewRect();
                    float radius = 28 * mDensity;
                    if (near(x, y, v.left, v.top, radius)) {
                        mMode = TOP_LEFT;
                    } else if (near(x, y, v.right, v.top, radius)) {
                        mMode = TOP_RIGHT;
                    } else if (near(x, y, v.left, v.bottom, radius)) {
                        mMode = BOTTOM_LEFT;
                    } else if (near(x, y, v.right, v.bottom, radius)) {
                        mMode = BOTTOM_RIGHT;
                    } else if (v.contains(x, y)) {
                        mMode = MOVE;
                    } else {
                        mMode = NONE;
                    }
                    mLastX = x;
                    mLastY = y;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (mMode == MOVE) {
                        float dx = (x - mLastX) / mScale, dy = (y - mLastY) / mScale;
                        dx = Math.max(-mCrop.left, Math.min(dx, mBitmap.getWidth() - mCrop.right));
                        dy = Math.max(-mCrop.top, Math.min(dy, mBitmap.getHeight() - mCrop.bottom));
                        mCrop.offset(dx, dy);
                    } else if (mMode != NONE) {
                        resizeTo((x - mImage.left) / mScale, (y - mImage.top) / mScale);
                    }
                    mLastX = x;
                    mLastY = y;
                    invalidate();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mMode = NONE;
                    return true;
                default:
                    return true;
            }
        }

        private static boolean near(float x, float y, float px, float py, float radius) {
            return Math.abs(x - px) <= radius && Math.abs(y - py) <= radius;
        }

        /** Moves the dragged corner to (px, py) in image pixels; the opposite corner stays put. */
        private void resizeTo(float px, float py) {
            boolean left = mMode == TOP_LEFT || mMode == BOTTOM_LEFT;
            boolean top = mMode == TOP_LEFT || mMode == TOP_RIGHT;
            float ax = left ? mCrop.right : mCrop.left;
            float ay = top ? mCrop.bottom : mCrop.top;
            float maxW = left ? ax : mBitmap.getWidth() - ax;
            float maxH = top ? ay : mBitmap.getHeight() - ay;
            float min = Math.min(48 * mDensity / mScale, Math.min(mBitmap.getWidth(), mBitmap.getHeight()));
            float w = Math.max(min, Math.min(maxW, left ? ax - px : px - ax));
            float h = Math.max(min, Math.min(maxH, top ? ay - py : py - ay));
            if (!mFreeStyle && mRatio > 0) {
                if (w / h > mRatio) {
                    w = h * mRatio;
                } else {
                    h = w / mRatio;
                }
                if (w > maxW) {
                    w = maxW;
                    h = w / mRatio;
                }
                if (h > maxH) {
                    h = maxH;
                    w = h * mRatio;
                }
            }
            mCrop.set(left ? ax - w : ax, top ? ay - h : ay, left ? ax : ax + w, top ? ay : ay + h);
        }
    }
}

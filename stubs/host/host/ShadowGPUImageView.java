/*
 * Host-side stand-in for GPUImage's GPUImageView under Robolectric, which has no OpenGL (a GL surface can't
 * render here and capture() would wait for a frame that never comes). This Robolectric shadow lets the view
 * be created without OpenGL, keeps the image and the filter it is given (getFilter() hands the filter back,
 * so a test can read the filter the view carries), shows the image unfiltered, hands back that image,
 * unfiltered and at the view's measured size as GPUImage does, from capture(), and makes
 * requestRender() a no-op. Registered for the start and every test in
 * src/test/resources/robolectric.properties.
 */
package host;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(GPUImageView.class)
public class ShadowGPUImageView extends ShadowViewGroup {
    @RealObject
    private GPUImageView realView;
    private ImageView imageView;
    private Bitmap image;
    private GPUImageFilter filter;

    @Implementation
    protected void __constructor__(Context context) {
        __constructor__(context, null);
    }

    @Implementation
    protected void __constructor__(Context context, AttributeSet attrs) {
        imageView = new ImageView(context);
        realView.addView(imageView);
    }

    @Implementation
    protected void setImage(Bitmap bitmap) {
        image = bitmap;
        imageView.setImageBitmap(bitmap);
    }

    @Implementation
    protected void setFilter(GPUImageFilter filter) {
        // Only stored; unlike GPUImage, which renders the image with it, this leaves the shown
        // image unfiltered.
        this.filter = filter;
    }

    @Implementation
    protected GPUImageFilter getFilter() {
        return filter;
    }

    @Implementation
    protected void requestRender() {
    }

    @Implementation
    protected Bitmap capture() {
        // GPUImage captures the filtered frame; here the filter never touches the result.
        return image == null ? null
                : Bitmap.createScaledBitmap(image, realView.getMeasuredWidth(), realView.getMeasuredHeight(), true);
    }
}

/*
 * Translates a 0..100 slider value into the parameter of whichever GPUImage filter an Adjustment
 * wraps. The mapping is a straight line from the range's start to its end.
 */
package unnamed;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOpacityFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * Maps a slider position (0..100) onto the parameter of a GPUImage filter.
 */
public class FilterAdjuster {

    /**
     * Drives one filter. 50 is the neutral position for brightness (-1..1), contrast and
     * saturation (0..2); 100 is neutral for hue (0..360 degrees) and opacity (0..1); the vignette
     * value is where the darkening starts (0..1 of the radius).
     */
    public static class Adjustment {
        public final GPUImageFilter filter;

        /**
         * The filter is held by reference, so setValue changes the same instance the caller
         * renders with.
         */
        public Adjustment(GPUImageFilter filter) {
            this.filter = filter;
        }

        /**
         * The filter's class picks the range; any other filter type is left unchanged.
         */
        public void setValue(int percent) {
            if (filter instanceof GPUImageBrightnessFilter) {
                ((GPUImageBrightnessFilter) filter).setBrightness(range(percent, -1f, 1f));
            } else if (filter instanceof GPUImageContrastFilter) {
                ((GPUImageContrastFilter) filter).setContrast(range(percent, 0f, 2f));
            } else if (filter instanceof GPUImageSaturationFilter) {
                ((GPUImageSaturationFilter) filter).setSaturation(range(percent, 0f, 2f));
            } else if (filter instanceof GPUImageHueFilter) {
                ((GPUImageHueFilter) filter).setHue(range(percent, 0f, 360f));
            } else if (filter instanceof GPUImageOpacityFilter) {
                ((GPUImageOpacityFilter) filter).setOpacity(range(percent, 0f, 1f));
            } else if (filter instanceof GPUImageVignetteFilter) {
                ((GPUImageVignetteFilter) filter).setVignetteStart(range(percent, 0f, 1f));
            }
        }

        static float range(int percent, float start, float end) {
            // There is no clamping. Brightness at 50 gives -1 + 2*0.5 = 0, contrast at 50 gives 1,
            // hue at 100 gives 360, and 120 on brightness gives 1.4.
            return start + (end - start) * percent / 100f;
        }
    }
}

/*
 * A plain holder for one filter strip entry; FilterAdapter reads its label and resId.
 */
package unnamed;

/**
 * One entry of the filter strip: its label, its filter kind and the raw tone-curve (.acv)
 * resource that the editor loads when the entry is tapped.
 */
public class FilterPreset {
    public String label;
    public ImageFilters.FilterType type;
    public int icon;
    /**
     * The raw resource id that FilterAdapter.applyCurve opens and parses as curve data.
     */
    public int resId;

    public FilterPreset(String label, ImageFilters.FilterType type, int icon, int resId) {
        this.label = label;
        this.type = type;
        this.icon = icon;
        this.resId = resId;
    }

    public String getLabel() {
        return label;
    }

    public int getResId() {
        return resId;
    }
}

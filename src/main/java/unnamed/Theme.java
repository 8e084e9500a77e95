/*
 * Plain mutable holder for one parsed theme; the constructor stores its values as given, with no
 * null checks.
 */
package unnamed;

import java.util.ArrayList;

/**
 * One entry of a theme definition file's "THEMES" array: the background ("BG"), overlay ("flag")
 * and frame ("Frame") file names in the theme folder, and one MaskSettings per "Masks" entry.
 */
public class Theme {

    public String background;
    public String flag;
    public String frame;
    public ArrayList<MaskSettings> masks;

    public Theme(String background, String flag, String frame, ArrayList<MaskSettings> masks) {
        this.background = background;
        this.flag = flag;
        this.frame = frame;
        this.masks = masks;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getFrame() {
        return frame;
    }

    public void setFrame(String frame) {
        this.frame = frame;
    }

    public ArrayList<MaskSettings> getMasks() {
        // Returns the stored list itself, so adding or removing masks through it changes this
        // theme; there is no setter for masks.
        return masks;
    }
}

/*
 * Holds one mask entry's settings as plain strings: one private field per section value, with a
 * setter for each and a getter for most. A reader fills an instance by calling setters after the
 * no-argument constructor, and screens then read the values through the getters. Nothing is parsed
 * or checked here, so each getter returns exactly what its setter last stored.
 */
package unnamed;

/**
 * The settings of one entry of a theme's "Masks" array. "MaskName" names the mask image
 * (&lt;MaskName&gt;.txt in the theme folder); every other section of the entry maps to the members
 * named after its key and field: "Blur":{"Status","Value"} to BlurStatus/BlurValue,
 * "BlendScreen":{"Status","Opacity","DefaultFile"} to BlendScreenStatus/Opacity/DefaultFile, and so
 * on. The names follow the JSON keys, including the key spelling "BlendDisolve". All values are kept
 * as the strings the file holds; a section missing from the file leaves its members null.
 * Monochrome, Curve and BlendSubtract are read but no screen applies them, so they have no getter.
 */
public class MaskSettings {

    /**
     * The only public field; it has a setter but no getter, so readers take it straight from the
     * field.
     */
    public String maskName;
    /**
     * The "Blur" section's Status and Value, both kept as text; turning Value into a number is
     * left to whoever calls getBlurValue.
     */
    private String blurStatus;
    private String blurValue;
    /**
     * The "Pixelation" section; its Status and Value are set separately, so one can be null while
     * the other is filled.
     */
    private String pixelationStatus;
    private String pixelationValue;
    /**
     * The "Posterize" section, with the same Status and Value pair as Blur.
     */
    private String posterizeStatus;
    private String posterizeValue;
    /**
     * "Sepia" carries a Status only, so it has no value member.
     */
    private String sepiaStatus;
    /**
     * "Grayscale", like Sepia, has a Status but no value member.
     */
    private String grayscaleStatus;
    /**
     * The "Monochrome" Status; it is stored through its setter but never read back in this class.
     */
    private String monochromeStatus;
    /**
     * "Sketch", like Sepia, has only a Status.
     */
    private String sketchStatus;
    /**
     * The "Curve" section's Status and DefaultFile; like Monochrome, they are set but never
     * returned.
     */
    private String curveStatus;
    private String curveDefaultFile;
    /**
     * The "BlendAdd" section. Every Blend section below keeps the same Status, Opacity and
     * DefaultFile triple, named Blend plus the mode plus the field.
     */
    private String blendAddStatus;
    private String blendAddOpacity;
    private String blendAddDefaultFile;
    /**
     * "BlendAlpha": Opacity is kept as text, and its range is not checked here.
     */
    private String blendAlphaStatus;
    private String blendAlphaOpacity;
    private String blendAlphaDefaultFile;
    /**
     * "BlendColor": the three members are filled independently, in whatever order the setters are
     * called.
     */
    private String blendColorStatus;
    private String blendColorOpacity;
    private String blendColorDefaultFile;
    /**
     * "BlendColorBurn": calling a setter again replaces the earlier value rather than merging with
     * it.
     */
    private String blendColorBurnStatus;
    private String blendColorBurnOpacity;
    private String blendColorBurnDefaultFile;
    /**
     * "BlendDarken": DefaultFile holds the section's string only; no file is opened or checked
     * here.
     */
    private String blendDarkenStatus;
    private String blendDarkenOpacity;
    private String blendDarkenDefaultFile;
    /**
     * "BlendDifference": Status is a String, so comparing it with another status needs equals
     * rather than ==.
     */
    private String blendDifferenceStatus;
    private String blendDifferenceOpacity;
    private String blendDifferenceDefaultFile;
    /**
     * "BlendDisolve": the getters keep the key's spelling, so getBlendDisolveStatus is the method
     * to call.
     */
    private String blendDisolveStatus;
    private String blendDisolveOpacity;
    private String blendDisolveDefaultFile;
    /**
     * "BlendDivide": its "Opacity" value lands in blendDivideOpacity, and the other two fields
     * follow the same pattern.
     */
    private String blendDivideStatus;
    private String blendDivideOpacity;
    private String blendDivideDefaultFile;
    /**
     * "BlendDodge": a getter returns null for any of the three members whose setter never ran.
     */
    private String blendDodgeStatus;
    private String blendDodgeOpacity;
    private String blendDodgeDefaultFile;
    /**
     * "BlendExclusion": its Status, Opacity and DefaultFile, each stored as the exact text given.
     */
    private String blendExclusionStatus;
    private String blendExclusionOpacity;
    private String blendExclusionDefaultFile;
    /**
     * "BlendHardLight": the mode name appears whole in each member name, for example
     * blendHardLightDefaultFile.
     */
    private String blendHardLightStatus;
    private String blendHardLightOpacity;
    private String blendHardLightDefaultFile;
    /**
     * "BlendHue": three independent strings; setting Status leaves Opacity and DefaultFile
     * untouched.
     */
    private String blendHueStatus;
    private String blendHueOpacity;
    private String blendHueDefaultFile;
    /**
     * "BlendLighten": the same triple, read back through the three getters below.
     */
    private String blendLightenStatus;
    private String blendLightenOpacity;
    private String blendLightenDefaultFile;
    /**
     * "BlendLinearBurn": its "DefaultFile" value lands in blendLinearBurnDefaultFile.
     */
    private String blendLinearBurnStatus;
    private String blendLinearBurnOpacity;
    private String blendLinearBurnDefaultFile;
    /**
     * "BlendLuminosity": Opacity is text here, so any numeric check happens in the code that reads
     * it.
     */
    private String blendLuminosityStatus;
    private String blendLuminosityOpacity;
    private String blendLuminosityDefaultFile;
    /**
     * "BlendMultiply": each member keeps the last value its setter received.
     */
    private String blendMultiplyStatus;
    private String blendMultiplyOpacity;
    private String blendMultiplyDefaultFile;
    /**
     * "BlendOverlay": the same Status, Opacity and DefaultFile triple as BlendAdd.
     */
    private String blendOverlayStatus;
    private String blendOverlayOpacity;
    private String blendOverlayDefaultFile;
    /**
     * "BlendSaturation": stored unchanged, null included.
     */
    private String blendSaturationStatus;
    private String blendSaturationOpacity;
    private String blendSaturationDefaultFile;
    private String blendScreenStatus;
    private String blendScreenOpacity;
    private String blendScreenDefaultFile;
    /**
     * "BlendSoftLight": the last Blend section that has getters.
     */
    private String blendSoftLightStatus;
    private String blendSoftLightOpacity;
    private String blendSoftLightDefaultFile;
    /**
     * "BlendSubtract": these three members have setters only, so their values stay inside the
     * object.
     */
    private String blendSubtractStatus;
    private String blendSubtractOpacity;
    private String blendSubtractDefaultFile;

    /**
     * Leaves every member null; a reader then fills them with one setter call per value.
     */
    public MaskSettings() {
    }

    /**
     * Writes the public field, so this setter and a direct assignment have the same effect.
     */
    public void setMaskName(String maskName) {
        this.maskName = maskName;
    }

    /**
     * Returns the stored text unchanged, or null if setBlurStatus was never called.
     */
    public String getBlurStatus() {
        return blurStatus;
    }

    /**
     * Stores the argument as given, null included, replacing any earlier value.
     */
    public void setBlurStatus(String blurStatus) {
        this.blurStatus = blurStatus;
    }

    /**
     * Returns Value as text; a caller needing a number must parse it and handle a null or
     * unparsable value.
     */
    public String getBlurValue() {
        return blurValue;
    }

    public void setBlurValue(String blurValue) {
        this.blurValue = blurValue;
    }

    public String getPixelationStatus() {
        return pixelationStatus;
    }

    public void setPixelationStatus(String pixelationStatus) {
        this.pixelationStatus = pixelationStatus;
    }

    public String getPixelationValue() {
        return pixelationValue;
    }

    public void setPixelationValue(String pixelationValue) {
        this.pixelationValue = pixelationValue;
    }

    public String getPosterizeStatus() {
        return posterizeStatus;
    }

    public void setPosterizeStatus(String posterizeStatus) {
        this.posterizeStatus = posterizeStatus;
    }

    public String getPosterizeValue() {
        return posterizeValue;
    }

    public void setPosterizeValue(String posterizeValue) {
        this.posterizeValue = posterizeValue;
    }

    public String getSepiaStatus() {
        return sepiaStatus;
    }

    public void setSepiaStatus(String sepiaStatus) {
        this.sepiaStatus = sepiaStatus;
    }

    public String getGrayscaleStatus() {
        return grayscaleStatus;
    }

    public void setGrayscaleStatus(String grayscaleStatus) {
        this.grayscaleStatus = grayscaleStatus;
    }

    /**
     * The monochrome status goes in, but with no getter no caller can read it back.
     */
    public void setMonochromeStatus(String monochromeStatus) {
        this.monochromeStatus = monochromeStatus;
    }

    public String getSketchStatus() {
        return sketchStatus;
    }

    public void setSketchStatus(String sketchStatus) {
        this.sketchStatus = sketchStatus;
    }

    /**
     * Write-only, like setMonochromeStatus.
     */
    public void setCurveStatus(String curveStatus) {
        this.curveStatus = curveStatus;
    }

    /**
     * The Curve section's DefaultFile, also write-only.
     */
    public void setCurveDefaultFile(String curveDefaultFile) {
        this.curveDefaultFile = curveDefaultFile;
    }

    public String getBlendAddStatus() {
        return blendAddStatus;
    }

    public void setBlendAddStatus(String blendAddStatus) {
        this.blendAddStatus = blendAddStatus;
    }

    public String getBlendAddOpacity() {
        return blendAddOpacity;
    }

    public void setBlendAddOpacity(String blendAddOpacity) {
        this.blendAddOpacity = blendAddOpacity;
    }

    /**
     * Returns the BlendAdd DefaultFile string; no file is opened here.
     */
    public String getBlendAddDefaultFile() {
        return blendAddDefaultFile;
    }

    public void setBlendAddDefaultFile(String blendAddDefaultFile) {
        this.blendAddDefaultFile = blendAddDefaultFile;
    }

    public String getBlendAlphaStatus() {
        return blendAlphaStatus;
    }

    public void setBlendAlphaStatus(String blendAlphaStatus) {
        this.blendAlphaStatus = blendAlphaStatus;
    }

    public String getBlendAlphaOpacity() {
        return blendAlphaOpacity;
    }

    public void setBlendAlphaOpacity(String blendAlphaOpacity) {
        this.blendAlphaOpacity = blendAlphaOpacity;
    }

    public String getBlendAlphaDefaultFile() {
        return blendAlphaDefaultFile;
    }

    public void setBlendAlphaDefaultFile(String blendAlphaDefaultFile) {
        this.blendAlphaDefaultFile = blendAlphaDefaultFile;
    }

    public String getBlendColorStatus() {
        return blendColorStatus;
    }

    public void setBlendColorStatus(String blendColorStatus) {
        this.blendColorStatus = blendColorStatus;
    }

    public String getBlendColorOpacity() {
        return blendColorOpacity;
    }

    public void setBlendColorOpacity(String blendColorOpacity) {
        this.blendColorOpacity = blendColorOpacity;
    }

    public String getBlendColorDefaultFile() {
        return blendColorDefaultFile;
    }

    public void setBlendColorDefaultFile(String blendColorDefaultFile) {
        this.blendColorDefaultFile = blendColorDefaultFile;
    }

    public String getBlendColorBurnStatus() {
        return blendColorBurnStatus;
    }

    public void setBlendColorBurnStatus(String blendColorBurnStatus) {
        this.blendColorBurnStatus = blendColorBurnStatus;
    }

    public String getBlendColorBurnOpacity() {
        return blendColorBurnOpacity;
    }

    public void setBlendColorBurnOpacity(String blendColorBurnOpacity) {
        this.blendColorBurnOpacity = blendColorBurnOpacity;
    }

    public String getBlendColorBurnDefaultFile() {
        return blendColorBurnDefaultFile;
    }

    public void setBlendColorBurnDefaultFile(String blendColorBurnDefaultFile) {
        this.blendColorBurnDefaultFile = blendColorBurnDefaultFile;
    }

    public String getBlendDarkenStatus() {
        return blendDarkenStatus;
    }

    public void setBlendDarkenStatus(String blendDarkenStatus) {
        this.blendDarkenStatus = blendDarkenStatus;
    }

    public String getBlendDarkenOpacity() {
        return blendDarkenOpacity;
    }

    public void setBlendDarkenOpacity(String blendDarkenOpacity) {
        this.blendDarkenOpacity = blendDarkenOpacity;
    }

    public String getBlendDarkenDefaultFile() {
        return blendDarkenDefaultFile;
    }

    public void setBlendDarkenDefaultFile(String blendDarkenDefaultFile) {
        this.blendDarkenDefaultFile = blendDarkenDefaultFile;
    }

    public String getBlendDifferenceStatus() {
        return blendDifferenceStatus;
    }

    public void setBlendDifferenceStatus(String blendDifferenceStatus) {
        this.blendDifferenceStatus = blendDifferenceStatus;
    }

    public String getBlendDifferenceOpacity() {
        return blendDifferenceOpacity;
    }

    public void setBlendDifferenceOpacity(String blendDifferenceOpacity) {
        this.blendDifferenceOpacity = blendDifferenceOpacity;
    }

    public String getBlendDifferenceDefaultFile() {
        return blendDifferenceDefaultFile;
    }

    public void setBlendDifferenceDefaultFile(String blendDifferenceDefaultFile) {
        this.blendDifferenceDefaultFile = blendDifferenceDefaultFile;
    }

    /**
     * Reads blendDisolveStatus, the member filled from the "BlendDisolve" key.
     */
    public String getBlendDisolveStatus() {
        return blendDisolveStatus;
    }

    public void setBlendDisolveStatus(String blendDisolveStatus) {
        this.blendDisolveStatus = blendDisolveStatus;
    }

    public String getBlendDisolveOpacity() {
        return blendDisolveOpacity;
    }

    public void setBlendDisolveOpacity(String blendDisolveOpacity) {
        this.blendDisolveOpacity = blendDisolveOpacity;
    }

    public String getBlendDisolveDefaultFile() {
        return blendDisolveDefaultFile;
    }

    public void setBlendDisolveDefaultFile(String blendDisolveDefaultFile) {
        this.blendDisolveDefaultFile = blendDisolveDefaultFile;
    }

    public String getBlendDivideStatus() {
        return blendDivideStatus;
    }

    public void setBlendDivideStatus(String blendDivideStatus) {
        this.blendDivideStatus = blendDivideStatus;
    }

    public String getBlendDivideOpacity() {
        return blendDivideOpacity;
    }

    public void setBlendDivideOpacity(String blendDivideOpacity) {
        this.blendDivideOpacity = blendDivideOpacity;
    }

    public String getBlendDivideDefaultFile() {
        return blendDivideDefaultFile;
    }

    public void setBlendDivideDefaultFile(String blendDivideDefaultFile) {
        this.blendDivideDefaultFile = blendDivideDefaultFile;
    }

    public String getBlendDodgeStatus() {
        return blendDodgeStatus;
    }

    public void setBlendDodgeStatus(String blendDodgeStatus) {
        this.blendDodgeStatus = blendDodgeStatus;
    }

    public String getBlendDodgeOpacity() {
        return blendDodgeOpacity;
    }

    public void setBlendDodgeOpacity(String blendDodgeOpacity) {
        this.blendDodgeOpacity = blendDodgeOpacity;
    }

    public String getBlendDodgeDefaultFile() {
        return blendDodgeDefaultFile;
    }

    public void setBlendDodgeDefaultFile(String blendDodgeDefaultFile) {
        this.blendDodgeDefaultFile = blendDodgeDefaultFile;
    }

    public String getBlendExclusionStatus() {
        return blendExclusionStatus;
    }

    public void setBlendExclusionStatus(String blendExclusionStatus) {
        this.blendExclusionStatus = blendExclusionStatus;
    }

    public String getBlendExclusionOpacity() {
        return blendExclusionOpacity;
    }

    public void setBlendExclusionOpacity(String blendExclusionOpacity) {
        this.blendExclusionOpacity = blendExclusionOpacity;
    }

    public String getBlendExclusionDefaultFile() {
        return blendExclusionDefaultFile;
    }

    public void setBlendExclusionDefaultFile(String blendExclusionDefaultFile) {
        this.blendExclusionDefaultFile = blendExclusionDefaultFile;
    }

    public String getBlendHardLightStatus() {
        return blendHardLightStatus;
    }

    public void setBlendHardLightStatus(String blendHardLightStatus) {
        this.blendHardLightStatus = blendHardLightStatus;
    }

    public String getBlendHardLightOpacity() {
        return blendHardLightOpacity;
    }

    public void setBlendHardLightOpacity(String blendHardLightOpacity) {
        this.blendHardLightOpacity = blendHardLightOpacity;
    }

    public String getBlendHardLightDefaultFile() {
        return blendHardLightDefaultFile;
    }

    public void setBlendHardLightDefaultFile(String blendHardLightDefaultFile) {
        this.blendHardLightDefaultFile = blendHardLightDefaultFile;
    }

    public String getBlendHueStatus() {
        return blendHueStatus;
    }

    public void setBlendHueStatus(String blendHueStatus) {
        this.blendHueStatus = blendHueStatus;
    }

    public String getBlendHueOpacity() {
        return blendHueOpacity;
    }

    public void setBlendHueOpacity(String blendHueOpacity) {
        this.blendHueOpacity = blendHueOpacity;
    }

    public String getBlendHueDefaultFile() {
        return blendHueDefaultFile;
    }

    public void setBlendHueDefaultFile(String blendHueDefaultFile) {
        this.blendHueDefaultFile = blendHueDefaultFile;
    }

    public String getBlendLightenStatus() {
        return blendLightenStatus;
    }

    public void setBlendLightenStatus(String blendLightenStatus) {
        this.blendLightenStatus = blendLightenStatus;
    }

    public String getBlendLightenOpacity() {
        return blendLightenOpacity;
    }

    public void setBlendLightenOpacity(String blendLightenOpacity) {
        this.blendLightenOpacity = blendLightenOpacity;
    }

    public String getBlendLightenDefaultFile() {
        return blendLightenDefaultFile;
    }

    public void setBlendLightenDefaultFile(String blendLightenDefaultFile) {
        this.blendLightenDefaultFile = blendLightenDefaultFile;
    }

    public String getBlendLinearBurnStatus() {
        return blendLinearBurnStatus;
    }

    public void setBlendLinearBurnStatus(String blendLinearBurnStatus) {
        this.blendLinearBurnStatus = blendLinearBurnStatus;
    }

    public String getBlendLinearBurnOpacity() {
        return blendLinearBurnOpacity;
    }

    public void setBlendLinearBurnOpacity(String blendLinearBurnOpacity) {
        this.blendLinearBurnOpacity = blendLinearBurnOpacity;
    }

    public String getBlendLinearBurnDefaultFile() {
        return blendLinearBurnDefaultFile;
    }

    public void setBlendLinearBurnDefaultFile(String blendLinearBurnDefaultFile) {
        this.blendLinearBurnDefaultFile = blendLinearBurnDefaultFile;
    }

    public String getBlendLuminosityStatus() {
        return blendLuminosityStatus;
    }

    public void setBlendLuminosityStatus(String blendLuminosityStatus) {
        this.blendLuminosityStatus = blendLuminosityStatus;
    }

    public String getBlendLuminosityOpacity() {
        return blendLuminosityOpacity;
    }

    public void setBlendLuminosityOpacity(String blendLuminosityOpacity) {
        this.blendLuminosityOpacity = blendLuminosityOpacity;
    }

    public String getBlendLuminosityDefaultFile() {
        return blendLuminosityDefaultFile;
    }

    public void setBlendLuminosityDefaultFile(String blendLuminosityDefaultFile) {
        this.blendLuminosityDefaultFile = blendLuminosityDefaultFile;
    }

    public String getBlendMultiplyStatus() {
        return blendMultiplyStatus;
    }

    public void setBlendMultiplyStatus(String blendMultiplyStatus) {
        this.blendMultiplyStatus = blendMultiplyStatus;
    }

    public String getBlendMultiplyOpacity() {
        return blendMultiplyOpacity;
    }

    public void setBlendMultiplyOpacity(String blendMultiplyOpacity) {
        this.blendMultiplyOpacity = blendMultiplyOpacity;
    }

    public String getBlendMultiplyDefaultFile() {
        return blendMultiplyDefaultFile;
    }

    public void setBlendMultiplyDefaultFile(String blendMultiplyDefaultFile) {
        this.blendMultiplyDefaultFile = blendMultiplyDefaultFile;
    }

    public String getBlendOverlayStatus() {
        return blendOverlayStatus;
    }

    public void setBlendOverlayStatus(String blendOverlayStatus) {
        this.blendOverlayStatus = blendOverlayStatus;
    }

    public String getBlendOverlayOpacity() {
        return blendOverlayOpacity;
    }

    public void setBlendOverlayOpacity(String blendOverlayOpacity) {
        this.blendOverlayOpacity = blendOverlayOpacity;
    }

    public String getBlendOverlayDefaultFile() {
        return blendOverlayDefaultFile;
    }

    public void setBlendOverlayDefaultFile(String blendOverlayDefaultFile) {
        this.blendOverlayDefaultFile = blendOverlayDefaultFile;
    }

    public String getBlendSaturationStatus() {
        return blendSaturationStatus;
    }

    public void setBlendSaturationStatus(String blendSaturationStatus) {
        this.blendSaturationStatus = blendSaturationStatus;
    }

    public String getBlendSaturationOpacity() {
        return blendSaturationOpacity;
    }

    public void setBlendSaturationOpacity(String blendSaturationOpacity) {
        this.blendSaturationOpacity = blendSaturationOpacity;
    }

    public String getBlendSaturationDefaultFile() {
        return blendSaturationDefaultFile;
    }

    public void setBlendSaturationDefaultFile(String blendSaturationDefaultFile) {
        this.blendSaturationDefaultFile = blendSaturationDefaultFile;
    }

    public String getBlendScreenStatus() {
        return blendScreenStatus;
    }

    public void setBlendScreenStatus(String blendScreenStatus) {
        this.blendScreenStatus = blendScreenStatus;
    }

    public String getBlendScreenOpacity() {
        return blendScreenOpacity;
    }

    public void setBlendScreenOpacity(String blendScreenOpacity) {
        this.blendScreenOpacity = blendScreenOpacity;
    }

    /**
     * Returns the BlendScreen DefaultFile string as last set, or null.
     */
    public String getBlendScreenDefaultFile() {
        return blendScreenDefaultFile;
    }

    public void setBlendScreenDefaultFile(String blendScreenDefaultFile) {
        this.blendScreenDefaultFile = blendScreenDefaultFile;
    }

    public String getBlendSoftLightStatus() {
        return blendSoftLightStatus;
    }

    public void setBlendSoftLightStatus(String blendSoftLightStatus) {
        this.blendSoftLightStatus = blendSoftLightStatus;
    }

    public String getBlendSoftLightOpacity() {
        return blendSoftLightOpacity;
    }

    public void setBlendSoftLightOpacity(String blendSoftLightOpacity) {
        this.blendSoftLightOpacity = blendSoftLightOpacity;
    }

    /**
     * Returns the BlendSoftLight DefaultFile string, the last getter in this class.
     */
    public String getBlendSoftLightDefaultFile() {
        return blendSoftLightDefaultFile;
    }

    public void setBlendSoftLightDefaultFile(String blendSoftLightDefaultFile) {
        this.blendSoftLightDefaultFile = blendSoftLightDefaultFile;
    }

    /**
     * The first of the three write-only BlendSubtract setters; what they store is never returned.
     */
    public void setBlendSubtractStatus(String blendSubtractStatus) {
        this.blendSubtractStatus = blendSubtractStatus;
    }

    /**
     * The BlendSubtract Opacity, stored as text with no range check.
     */
    public void setBlendSubtractOpacity(String blendSubtractOpacity) {
        this.blendSubtractOpacity = blendSubtractOpacity;
    }

    /**
     * The BlendSubtract DefaultFile, kept like the rest as the string given.
     */
    public void setBlendSubtractDefaultFile(String blendSubtractDefaultFile) {
        this.blendSubtractDefaultFile = blendSubtractDefaultFile;
    }
}

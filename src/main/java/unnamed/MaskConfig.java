package unnamed;

/**
 * The settings of one entry of the "Masks" array in a photo frame's def.json, as MagicFrameFragment
 * reads them. "MaskName" names the mask image (maskFile + ".txt" in the frame folder); every other
 * section maps to the members named after its key and field: "Blur":{"Status","Value"} to
 * BlurStatus/BlurValue, "BlendScreen":{"Status","Opacity","DefaultFile"} to
 * BlendScreenStatus/Opacity/File, and so on, with the file's key spelling "BlendDisolve". Values are
 * kept as the strings the file holds; a section missing from the file leaves its members null.
 */
public class MaskConfig {

    public String maskFile;
    public String blurStatus;
    public String blurValue;
    public String pixelationStatus;
    public String pixelationValue;
    public String sepiaStatus;
    public String grayscaleStatus;
    public String monochromeStatus;
    public String sketchStatus;
    public String posterizeStatus;
    public String posterizeValue;
    public String curveStatus;
    public String curveFile;
    public String blendDifferenceStatus;
    public String blendDifferenceOpacity;
    public String blendDifferenceFile;
    public String blendColorBurnStatus;
    public String blendColorBurnOpacity;
    public String blendColorBurnFile;
    public String blendDodgeStatus;
    public String blendDodgeOpacity;
    public String blendDodgeFile;
    public String blendDarkenStatus;
    public String blendDarkenOpacity;
    public String blendDarkenFile;
    public String blendDisolveStatus;
    public String blendDisolveOpacity;
    public String blendDisolveFile;
    public String blendExclusionStatus;
    public String blendExclusionOpacity;
    public String blendExclusionFile;
    public String blendHardLightStatus;
    public String blendHardLightOpacity;
    public String blendHardLightFile;
    public String blendLightenStatus;
    public String blendLightenOpacity;
    public String blendLightenFile;
    public String blendAddStatus;
    public String blendAddOpacity;
    public String blendAddFile;
    public String blendDivideStatus;
    public String blendDivideOpacity;
    public String blendDivideFile;
    public String blendMultiplyStatus;
    public String blendMultiplyOpacity;
    public String blendMultiplyFile;
    public String blendOverlayStatus;
    public String blendOverlayOpacity;
    public String blendOverlayFile;
    public String blendScreenStatus;
    public String blendScreenOpacity;
    public String blendScreenFile;
    public String blendAlphaStatus;
    public String blendAlphaOpacity;
    public String blendAlphaFile;
    public String blendColorStatus;
    public String blendColorOpacity;
    public String blendColorFile;
    public String blendHueStatus;
    public String blendHueOpacity;
    public String blendHueFile;
    public String blendSaturationStatus;
    public String blendSaturationOpacity;
    public String blendSaturationFile;
    public String blendLuminosityStatus;
    public String blendLuminosityOpacity;
    public String blendLuminosityFile;
    public String blendLinearBurnStatus;
    public String blendLinearBurnOpacity;
    public String blendLinearBurnFile;
    public String blendSoftLightStatus;
    public String blendSoftLightOpacity;
    public String blendSoftLightFile;
    public String blendSubtractStatus;
    public String blendSubtractOpacity;
    public String blendSubtractFile;

    public void setMaskName(String maskName) {
        this.maskFile = maskName;
    }

    public String getBlurStatus() {
        return blurStatus;
    }

    public void setBlurStatus(String blurStatus) {
        this.blurStatus = blurStatus;
    }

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

    public void setMonochromeStatus(String monochromeStatus) {
        this.monochromeStatus = monochromeStatus;
    }

    public String getSketchStatus() {
        return sketchStatus;
    }

    public void setSketchStatus(String sketchStatus) {
        this.sketchStatus = sketchStatus;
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

    public void setCurveStatus(String curveStatus) {
        this.curveStatus = curveStatus;
    }

    public void setCurveFile(String curveFile) {
        this.curveFile = curveFile;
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

    public String getBlendDifferenceFile() {
        return blendDifferenceFile;
    }

    public void setBlendDifferenceFile(String blendDifferenceFile) {
        this.blendDifferenceFile = blendDifferenceFile;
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

    public String getBlendColorBurnFile() {
        return blendColorBurnFile;
    }

    public void setBlendColorBurnFile(String blendColorBurnFile) {
        this.blendColorBurnFile = blendColorBurnFile;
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

    public String getBlendDodgeFile() {
        return blendDodgeFile;
    }

    public void setBlendDodgeFile(String blendDodgeFile) {
        this.blendDodgeFile = blendDodgeFile;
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

    public String getBlendDarkenFile() {
        return blendDarkenFile;
    }

    public void setBlendDarkenFile(String blendDarkenFile) {
        this.blendDarkenFile = blendDarkenFile;
    }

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

    public String getBlendDisolveFile() {
        return blendDisolveFile;
    }

    public void setBlendDisolveFile(String blendDisolveFile) {
        this.blendDisolveFile = blendDisolveFile;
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

    public String getBlendExclusionFile() {
        return blendExclusionFile;
    }

    public void setBlendExclusionFile(String blendExclusionFile) {
        this.blendExclusionFile = blendExclusionFile;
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

    public String getBlendHardLightFile() {
        return blendHardLightFile;
    }

    public void setBlendHardLightFile(String blendHardLightFile) {
        this.blendHardLightFile = blendHardLightFile;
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

    public String getBlendLightenFile() {
        return blendLightenFile;
    }

    public void setBlendLightenFile(String blendLightenFile) {
        this.blendLightenFile = blendLightenFile;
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

    public String getBlendAddFile() {
        return blendAddFile;
    }

    public void setBlendAddFile(String blendAddFile) {
        this.blendAddFile = blendAddFile;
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

    public String getBlendDivideFile() {
        return blendDivideFile;
    }

    public void setBlendDivideFile(String blendDivideFile) {
        this.blendDivideFile = blendDivideFile;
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

    public String getBlendMultiplyFile() {
        return blendMultiplyFile;
    }

    public void setBlendMultiplyFile(String blendMultiplyFile) {
        this.blendMultiplyFile = blendMultiplyFile;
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

    public String getBlendOverlayFile() {
        return blendOverlayFile;
    }

    public void setBlendOverlayFile(String blendOverlayFile) {
        this.blendOverlayFile = blendOverlayFile;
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

    public String getBlendScreenFile() {
        return blendScreenFile;
    }

    public void setBlendScreenFile(String blendScreenFile) {
        this.blendScreenFile = blendScreenFile;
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

    public String getBlendAlphaFile() {
        return blendAlphaFile;
    }

    public void setBlendAlphaFile(String blendAlphaFile) {
        this.blendAlphaFile = blendAlphaFile;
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

    public String getBlendColorFile() {
        return blendColorFile;
    }

    public void setBlendColorFile(String blendColorFile) {
        this.blendColorFile = blendColorFile;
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

    public String getBlendHueFile() {
        return blendHueFile;
    }

    public void setBlendHueFile(String blendHueFile) {
        this.blendHueFile = blendHueFile;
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

    public String getBlendSaturationFile() {
        return blendSaturationFile;
    }

    public void setBlendSaturationFile(String blendSaturationFile) {
        this.blendSaturationFile = blendSaturationFile;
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

    public String getBlendLuminosityFile() {
        return blendLuminosityFile;
    }

    public void setBlendLuminosityFile(String blendLuminosityFile) {
        this.blendLuminosityFile = blendLuminosityFile;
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

    public String getBlendLinearBurnFile() {
        return blendLinearBurnFile;
    }

    public void setBlendLinearBurnFile(String blendLinearBurnFile) {
        this.blendLinearBurnFile = blendLinearBurnFile;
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

    public String getBlendSoftLightFile() {
        return blendSoftLightFile;
    }

    public void setBlendSoftLightFile(String blendSoftLightFile) {
        this.blendSoftLightFile = blendSoftLightFile;
    }

    public void setBlendSubtractStatus(String blendSubtractStatus) {
        this.blendSubtractStatus = blendSubtractStatus;
    }

    public void setBlendSubtractOpacity(String blendSubtractOpacity) {
        this.blendSubtractOpacity = blendSubtractOpacity;
    }

    public void setBlendSubtractFile(String blendSubtractFile) {
        this.blendSubtractFile = blendSubtractFile;
    }
}

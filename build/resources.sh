#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes on the class path
# (target/classes), links the app's resources with theirs through Debian's aapt into
# target/resources.ap_ with R for the app and every library package, and writes the
# test_config.properties through which Robolectric finds them.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
res_args=() packages=()
for aar in "$T"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar/$name"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$T/classes"
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes"; done
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    if [ -d "$dir/res" ]; then
        # This aapt rejects <id name="x"/> in values files.
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
        res_args+=(-S "$dir/res")
    fi
done
# Robolectric's own AARs (androidx.test) go on the test class path only.
for aar in "$T"/test-aars/*.aar; do
    unzip -q -o -p "$aar" classes.jar > "$T/test-aar.jar" && unzip -q -o "$T/test-aar.jar" -d "$T/test-classes"
done
rm -f "$T/test-aar.jar"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -v '^com.melbera.photoeffects$' | paste -sd: -)
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    --extra-packages "$extra" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.melbera.photoeffects
PROPS

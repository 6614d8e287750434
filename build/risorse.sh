#!/usr/bin/env bash
# Called by Maven (generate-sources). Unzips each AAR copied to target/aar-files into its own
# folder, puts its classes in target/classes, links src/main/res with every AAR's res through
# Debian's aapt (R.java of each package and target/app.ap_), and tells Robolectric where the
# resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/generated-sources/r" "$t/classes/com/android/tools"
risorse=() pacchetti=()
for aar in "$t"/aar-files/*.aar; do
    d=$t/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes"
    done
    [ -d "$d/res" ] && risorse+=(-S "$d/res")
    pacchetti+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${risorse[@]}" \
    --extra-packages "$(IFS=:; echo "${pacchetti[*]}")" -J "$t/generated-sources/r" -F "$t/app.ap_"
cat > "$t/classes/com/android/tools/test_config.properties" <<FINE
android_resource_apk=$t/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=it.tellelio.whatappsender
FINE

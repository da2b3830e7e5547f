#!/bin/sh
# Run by Maven in generate-sources. Maven puts no AAR on a class path, so this unpacks each AAR
# that it copied: the classes go to target/classes (test AARs to target/test-aar-classes,
# which surefire adds to the class path without scanning it for tests), and Debian's
# aapt links the resources with the app's, writing R.java for the app and every library package.
# Robolectric finds the linked resources through test_config.properties.
set -e
cd "$(dirname "$0")/.."
T="$PWD/target"
rm -rf "$T/aar-x"
mkdir -p "$T/classes" "$T/test-aar-classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/assets"
res=""
pkgs=""
for aar in "$T"/aar/*.aar "$T"/aar-test/*.aar; do
    name=$(basename "$aar" .aar)
    case "$aar" in
        "$T"/aar-test/*) [ -f "$T/aar/$name.aar" ] && continue; dest="$T/test-aar-classes" ;;
        *) dest="$T/classes" ;;
    esac
    dir="$T/aar-x/$name"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
    done
    if [ "$dest" = "$T/classes" ] && [ -n "$(ls "$dir/res" 2>/dev/null)" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        pkgs="$pkgs${pkgs:+:}$pkg"
        if [ "$name" = material ]; then res="-S $dir/res $res"; else res="$res -S $dir/res"; fi
    fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $res \
    -J "$T/generated-sources/r" --extra-packages "$pkgs" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$T/assets
android_custom_package=com.dormetro.taaleemmasr
PROPS

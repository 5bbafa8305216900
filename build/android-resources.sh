#!/usr/bin/env bash
# Build step called by Maven (generate-sources): unpacks the AARs that dependency:copy-dependencies put in
# target/aars (classes into the class folders, res/ into a folder each), then lets Debian's aapt make R for the
# app, for com.garrevo.common and for each library, and the resource package that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/aar-res $T/generated-sources/r $T/android
packages=com.garrevo.common
resdirs=()
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dest=$T/classes
    case "$name" in monitor-*|espresso-*) dest=$T/test-classes ;; esac
    if unzip -Z1 "$aar" | grep '^classes.jar$' >/dev/null; then
        unzip -qo -p "$aar" classes.jar > $T/android/classes.jar
        unzip -qo $T/android/classes.jar -d "$dest"
    fi
    pkg=$(unzip -p "$aar" AndroidManifest.xml | grep -o 'package="[^"]*"' | head -1 | cut -d'"' -f2)
    if unzip -Z1 "$aar" | grep '^res/.*[^/]$' >/dev/null; then
        rm -rf "$T/aar-res/$name" && mkdir -p "$T/aar-res/$name"
        unzip -qo "$aar" 'res/*' -d "$T/aar-res/$name"
        # aapt 1 does not know the <id name="x"/> form of newer AARs
        find "$T/aar-res/$name/res" -path '*values*' -name '*.xml' -exec \
            sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; s#<id name="([^"]*)"\s*>\s*</id>#<item type="id" name="\1"/>#g' {} +
        resdirs+=(-S "$T/aar-res/$name/res")
        [ -n "$pkg" ] && packages="$packages:$pkg"
    fi
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets \
    -F $T/android/resources.ap_ -J $T/generated-sources/r --extra-packages "$packages"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/android/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.gardelia.copilot
PROPS

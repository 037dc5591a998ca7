#!/bin/bash
# Android build step: puts each unpacked AAR's classes on the class path and makes R and the
# resource table from src/main/res and the AARs' res with Debian's aapt, for Robolectric.
set -e
out=$1
aars=$out/aars
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"
res=()
pkgs=()
for aar in "$aars"/*.aar; do
    d=${aar%.aar}
    [ -d "$d" ] || unzip -qo "$aar" -d "$d"
    if [ -f "$d/classes.jar" ]; then
        # androidx.test's AARs come with Robolectric and belong to the tests only
        case "$d" in
            */androidx.test.*) dest=$out/test-classes ;;
            *) dest=$out/classes ;;
        esac
        unzip -qo "$d/classes.jar" -d "$dest"
    fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --extra-packages "$extra" -I "$framework" -J "$out/generated-sources/r" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=c.l.qs
PROPS

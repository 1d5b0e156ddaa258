#!/usr/bin/env bash
# Maven step (generate-sources): unpacks the AARs that Maven resolved, puts their classes where the
# compiler and the tests see them, and links src/main/res with every AAR's res/ using Debian's aapt
# into R.java (final ids) and target/resources.ap_, which Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes/com/android/tools" "$T/test-classes" "$T/generated-sources/r"
res=()
pkgs=()
unpack() { # $1: the AAR, $2: where its classes go
    local d="$T/aar/$(basename "$1" .aar)"
    unzip -qo "$1" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
    done
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    if [ -s "$d/R.txt" ]; then pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)"); fi
}
runtime=$(tr ':' '\n' < "$T/aars.txt")
for a in $runtime; do unpack "$a" "$T/classes"; done
for a in $(tr ':' '\n' < "$T/aars-test.txt"); do
    if ! grep -qxF "$a" <<< "$runtime"; then d="$T/aar/$(basename "$a" .aar)"; unzip -qo "$a" classes.jar -d "$d"; unzip -qo "$d/classes.jar" -d "$T/test-classes"; fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I "$FW" -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.drarevel.masterpay
PROPS

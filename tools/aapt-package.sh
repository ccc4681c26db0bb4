#!/usr/bin/env bash
# Android resource step of an app module, run by Maven (exec-maven-plugin) from the module folder:
# unpacks the AARs that maven-dependency-plugin copied (those of the tests into target/aar-test-classes,
# which Surefire adds to the class path without scanning it for tests), runs aapt for R and the resource APK, and writes
# Robolectric's test_config.properties.
# Usage: aapt-package.sh <framework-res.apk> <assets dir> [extra R packages, colon-joined]
set -euo pipefail
framework="$1"; assets="$2"; extra="${3:-}"
module="$(pwd)"
target="$module/target"
mkdir -p "$target/classes" "$target/aar-test-classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/aar-unpacked"

unpack() { # unzip <jar> into <dir>; 11 = nothing matched (a jar without META-INF)
    unzip -qo "$1" -x "META-INF/*" -d "$2" 2>/dev/null || [ $? -eq 11 ]
}

res_args=()
packages=()
for dir in aar aar-test; do
    [ -d "$target/$dir" ] || continue
    dest="$target/classes"; [ "$dir" = aar-test ] && dest="$target/aar-test-classes"
    for aar in "$target/$dir"/*.aar; do
        [ -e "$aar" ] || continue
        out="$target/aar-unpacked/$(basename "$aar" .aar)"
        if [ ! -d "$out" ]; then
            mkdir -p "$out"
            unzip -qo "$aar" -d "$out"
        fi
        [ -f "$out/classes.jar" ] && unpack "$out/classes.jar" "$dest"
        for jar in "$out"/libs/*.jar; do [ -e "$jar" ] && unpack "$jar" "$dest"; done
        if [ "$dir" = aar ] && [ -d "$out/res" ]; then
            res_args+=(-S "$out/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)")
        fi
    done
done
[ -n "$extra" ] && packages+=($(echo "$extra" | tr ':' ' '))
extra_packages="$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)"

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res_args[@]}" $( [ -d "$assets" ] && echo -A "$assets") \
    ${extra_packages:+--extra-packages "$extra_packages"} \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

r_package="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$module/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$r_package
PROPS

#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied
# into <target>/aars, puts their classes on the class path (target/classes), and runs aapt over the
# app's resources and theirs, giving R for every package and the resource table for Robolectric.
set -euo pipefail
target="$1"
framework="$2"
base="$(cd "$(dirname "$0")" && pwd)"
work="$target/aar-unpacked"
rgen="$target/generated-sources/r"
rm -rf "$work" "$rgen"
mkdir -p "$work" "$rgen" "$target/classes" "$target/test-classes/com/android/tools"

res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
    name="$(basename "$aar" .aar)"
    mkdir -p "$work/$name"
    unzip -q -o "$aar" -d "$work/$name"
    if [ -f "$work/$name/classes.jar" ]; then
        unzip -q -o "$work/$name/classes.jar" -d "$target/classes" -x 'META-INF/*'
    fi
    if [ -d "$work/$name/res" ] && [ -n "$(ls -A "$work/$name/res")" ]; then
        res_args+=(-S "$work/$name/res")
    fi
    pkg="$(grep -o 'package="[^"]*"' "$work/$name/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
    packages+=("$pkg")
done

extra="$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)"
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -I "$framework" \
    -J "$rgen" \
    -F "$target/resources.ap_" \
    --extra-packages "$extra"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.ralnelor.bts
EOF

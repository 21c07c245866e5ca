#!/usr/bin/env bash
# Build step for the Maven build (generate-sources): unpacks the AAR dependencies, makes R and the
# resource package with aapt, writes Robolectric's test_config.properties and builds the native
# stand-in library. Arguments: project dir, build dir, java home.
set -euo pipefail
base=$1
target=$2
jdk=$3
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/native" "$target/aar/res"

res_args=()
packages=()
for aar in "$target"/aar/test/*.aar; do
    name=$(basename "$aar" .aar)
    if [ -f "$target/aar/main/$name.aar" ]; then
        classes="$target/classes"
    else
        classes="$target/test-classes"
    fi
    work="$target/aar/res/$name"
    rm -rf "$work"
    mkdir -p "$work"
    unzip -q -o "$aar" -d "$work"
    if [ -f "$work/classes.jar" ]; then
        unzip -q -o "$work/classes.jar" -d "$classes"
    fi
    if [ "$classes" = "$target/classes" ] && [ -d "$work/res" ]; then
        res_args+=(-S "$work/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$work/AndroidManifest.xml" | head -n 1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -I "$framework" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_" \
    --extra-packages "$extra"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=kr.cylevia.documentrecognition_en_pro
PROPS

gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" \
    -o "$target/native/libnative-recognition-lib.so" "$base"/stubs/native/*.c

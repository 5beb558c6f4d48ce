#!/usr/bin/env bash
# Puts the aars that Maven fetched on the classpath, zips the shipped contents into res/raw,
# and runs aapt to make R (ours and the aars') and the resource apk that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$(realpath -m "${1:-target}")
mkdir -p $T/classes $T/test-classes $T/test-aar-classes $T/aar $T/generated-sources/r $T/res-gen/raw
res_args=()
packages=()
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qq -o "$dir/classes.jar" -d $T/classes -x 'META-INF/*' >/dev/null 2>&1
    for jar in "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qq -o "$jar" -d $T/classes -x 'META-INF/*' >/dev/null 2>&1
    done
    if [ -d "$dir/res" ] && [ -n "$(find "$dir/res" -type f | head -1)" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
# aars needed only by the tests (androidx.test:monitor for Robolectric)
for aar in $T/aars-test/*.aar; do
    [ -f "$T/aars/$(basename "$aar")" ] && continue
    dir=$T/aar/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qq -o "$dir/classes.jar" -d $T/test-aar-classes -x 'META-INF/*' >/dev/null 2>&1
done

# the contents packages the app ships: src/main/contents/<Name>/ -> res/raw/<name>.zip
rm -f $T/res-gen/raw/*.zip
for c in src/main/contents/*/; do
    [ -d "$c" ] || continue
    name=$(basename "$c")
    (cd "$c" && jar cfM "$T/res-gen/raw/$(echo "$name" | tr 'A-Z' 'a-z' | tr -d '.').zip" .)
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --custom-package net.sytador.common ${extra:+--extra-packages "$extra"} \
    -M src/main/AndroidManifest.xml -S src/main/res -S $T/res-gen "${res_args[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r -F $T/resources.ap_

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=net.sytador.common
PROPS

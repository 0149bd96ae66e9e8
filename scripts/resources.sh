#!/usr/bin/env bash
# Unpacks the AAR libraries that Maven copied to target/aars (their classes go on the class path
# through target/classes) and runs Debian's aapt once to make R.java and the compiled resources.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r"
res_args=()
packages=com.fonts
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" --extra-packages "$packages" \
    -F "$target/resources.ap_"

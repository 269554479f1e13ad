#!/bin/bash
# Puts each AAR's classes on the class path and makes R with aapt (Maven puts no AAR on a class path).
set -e
OUT="$1"
mkdir -p "$OUT/classes" "$OUT/generated-sources/r" "$OUT/aar-x"
RES_ARGS=()
PKGS=()
for aar in "$OUT"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$OUT/aar-x/$name"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
    fi
    [ -f "$dir/classes.jar" ] && unzip -qqo "$dir/classes.jar" -d "$OUT/classes" -x 'META-INF/*'
    for jar in "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qqo "$jar" -d "$OUT/classes" -x 'META-INF/*'
    done
    [ -d "$dir/res" ] && RES_ARGS+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
ASSETS=""; [ -d src/main/assets ] && ASSETS=src/main/assets
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" \
    ${EXTRA:+--extra-packages "$EXTRA"} \
    ${ASSETS:+-A "$ASSETS"} \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$OUT/generated-sources/r" -F "$OUT/resources.ap_"

#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar: their classes into target/classes, their
# resources into one aapt run that writes R (app and library packages) and target/resources.ap_.
set -euo pipefail
T=target
mkdir -p "$T/aars" "$T/classes" "$T/generated-sources/r"
RES_ARGS=()
PACKAGES="com.wang.avi:ir.mahdi.mzip"
for aar in "$T"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aars/$name"
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d "$T/classes" -x 'META-INF/*' || [ $? -eq 11 ]
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        RES_ARGS+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        [ -n "$pkg" ] && PACKAGES="$PACKAGES:$pkg"
    fi
done
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" \
    --extra-packages "$PACKAGES" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" -F "$T/resources.ap_" "${ASSETS[@]}"

#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that copy-dependencies put in target/aars,
# puts their classes in target/classes, and has aapt make R for the app and each library package,
# and the resource package (target/resources.ap_) that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")"
aars=target/aars
classes=target/classes
gen=target/generated-sources/r
mkdir -p "$classes" "$gen"
res_args=()
packages=()
for aar in "$aars"/*.aar; do
    dir="$aars/unpacked/$(basename "$aar" .aar)"
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then
            # exit 11: the jar holds nothing but META-INF
            unzip -q -o "$jar" -d "$classes" -x 'META-INF/*' || [ $? -eq 11 ]
        fi
    done
    if [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res \
    "${res_args[@]}" --extra-packages "$extra" \
    -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_

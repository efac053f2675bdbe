#!/usr/bin/env bash
# Build step that Maven runs (antrun, generate-sources): unpacks the AARs copied to
# target/aar/<scope>, puts their classes in target/aar-classes/<scope>, and makes R.java and
# the resources .ap_ for the app and every library with Debian's aapt.
set -euo pipefail
base=$1
frameworkres=$2
target=$base/target
for scope in main test; do
    classes=$target/aar-classes/$scope
    rm -rf "$classes"
    mkdir -p "$classes"
    for aar in "$target"/aar/$scope/*.aar; do
        [ -e "$aar" ] || continue
        out=$target/aar/$scope/$(basename "$aar" .aar)
        rm -rf "$out"
        unzip -q -o "$aar" -d "$out"
        for jar in "$out"/classes.jar "$out"/libs/*.jar; do
            [ -e "$jar" ] || continue
            unzip -q -o "$jar" -x 'META-INF/*' -d "$classes" || [ $? -eq 11 ]
        done
    done
done
res=()
packages=()
for out in "$target"/aar/main/*/; do
    [ -d "$out/res" ] && res+=(-S "$out/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -n 1)")
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -I "$frameworkres" \
    -S "$base/src/main/res" "${res[@]}" -A "$base/src/main/assets" \
    --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

#!/bin/bash
# usage: aapt_pkg.sh AARS_DIR MANIFEST GEN_DIR FRAMEWORK_RES APP_RES_DIR OUT_AP_ [ASSETS_DIR]
# One aapt call writes R.java for the app and for every AAR package with resources, and packages
# the manifest, resources and assets into the .ap_ that Robolectric loads.
set -e
aars=$1; manifest=$2; gen=$3; fw=$4; appres=$5; out=$6; assets=$7
mkdir -p "$gen" "$(dirname "$out")"
resargs=(); pkgs=(); assetargs=()
[ -d "$appres" ] && resargs+=(-S "$appres")
for d in "$aars"/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | sed 's/package="//;s/"//')
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then resargs+=(-S "$d/res"); [ -n "$p" ] && pkgs+=("$p"); fi
done
[ -n "$assets" ] && [ -d "$assets" ] && assetargs+=(-A "$assets")
extra=$(printf "%s\n" "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M "$manifest" -I "$fw" -J "$gen" \
  -F "$out" ${extra:+--extra-packages $extra} "${resargs[@]}" "${assetargs[@]}"
# aapt writes a Manifest.java for the app's own <permission>; the committed one stands instead.
find "$gen" -name Manifest.java -delete

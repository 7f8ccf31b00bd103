#!/usr/bin/env bash
# Compiles src/main/res (+ the res/ of every unpacked AAR) with aapt into
#   BUILD_DIR/resources.ap_                  binary resources, manifest and assets for Robolectric
#   BUILD_DIR/generated-sources/r/**/R.java  R for the app package, every AAR package and EXTRA_R_PACKAGES
# usage: aapt.sh BASEDIR BUILD_DIR AAR_DIR FRAMEWORK_RES_APK [AAPT] [EXTRA_R_PACKAGES (a:b:c)]
set -euo pipefail
BASEDIR=$1; OUT=$2; AARS=$3; FW=$4; AAPT=${5:-aapt}; MORE_PKGS=${6:-}
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW not found: apt-get install -y android-framework-res" >&2; exit 1; }
MANIFEST="$BASEDIR/src/main/AndroidManifest.xml"
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
app_pkg=$(pkg_of "$MANIFEST")

res=(-S "$BASEDIR/src/main/res")      # leftmost -S wins: app resources override library resources
pkgs=()
if [ -n "$MORE_PKGS" ]; then IFS=: read -r -a pkgs <<< "$MORE_PKGS"; fi
assets="$OUT/merged-assets"; rm -rf "$assets"; mkdir -p "$assets"
shopt -s nullglob
for d in $(printf '%s\n' "$AARS"/*/ | LC_ALL=C sort); do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
  if [ -d "$d/assets" ]; then cp -r "$d/assets/." "$assets/"; fi
  if [ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ]; then
    p=$(pkg_of "$d/AndroidManifest.xml")
    if [ -n "$p" ] && [ "$p" != "$app_pkg" ]; then pkgs+=("$p"); fi
  fi
done
[ -d "$BASEDIR/src/main/assets" ] && cp -r "$BASEDIR/src/main/assets/." "$assets/"   # app assets win
extra=()
if [ ${#pkgs[@]} -gt 0 ]; then extra=(--extra-packages "$(printf '%s\n' "${pkgs[@]}" | LC_ALL=C sort -u | paste -sd:)"); fi

rm -rf "$OUT/generated-sources/r"; mkdir -p "$OUT/generated-sources/r"
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" "${res[@]}" -A "$assets" \
  -I "$FW" -J "$OUT/generated-sources/r" "${extra[@]}" -F "$OUT/resources.ap_"

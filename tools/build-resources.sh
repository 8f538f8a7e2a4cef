#!/bin/bash
# Builds the Android side of the app for Maven: unpacks the AAR libraries, runs Debian's aapt once over
# the app's and the libraries' resources (writing R.java for every package and the binary resources apk
# that Robolectric loads), and puts the libraries' classes into target/classes.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
GEN=$T/generated-sources/r
rm -rf $T/aar "$GEN"; mkdir -p $T/aar "$GEN" $T/classes
RES=(-S src/main/res); PKGS=(); LIB_ASSETS=()
for a in $T/aars/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  unzip -q -o "$a" -d "$d"
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  PKGS+=("$pkg")
  # the old support library's resources clash with AndroidX's in aapt: its classes and R stay, its res does not
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && [[ "$(basename "$a")" != com.android.support.* ]]; then
    RES+=(-S "$d/res")
  fi
  # a library's own assets (e.g. libphonenumber's metadata, read through the app's AssetManager)
  if [ -d "$d/assets" ] && [ -n "$(find "$d/assets" -type f | head -1)" ]; then LIB_ASSETS+=(-A "$d/assets"); fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -x 'META-INF/*' -d $T/classes 2>/dev/null || [ $? -eq 11 ]; fi
  done
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | grep -vx com.galbevia.android | paste -sd:)
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
# pdf.js (unpacked by Maven from org.webjars.npm:pdfjs-dist) beside the app's pdfjs/web/viewer.html
rm -rf $T/pdfjs-assets; mkdir -p $T/pdfjs-assets/pdfjs
cp -r $T/pdfjs/META-INF/resources/webjars/pdfjs-dist/*/build $T/pdfjs-assets/pdfjs/
ASSETS+=(-A $T/pdfjs-assets)
ASSETS+=("${LIB_ASSETS[@]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -J "$GEN" -F $T/resources.ap_ \
  "${RES[@]}" --extra-packages "$EXTRA" "${ASSETS[@]}"

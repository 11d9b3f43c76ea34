#!/usr/bin/env bash
# Unpacks the AAR dependencies that maven-dependency-plugin copied to target/aars/{main,test}:
# their classes go to target/classes (main) or target/aar-test-classes (test); their res is patched for
# Debian's aapt v1 and compiled with the app's res in one aapt run, which writes R for com.common.lib
# and for every AAR package, plus target/resources.ap_ for Robolectric.
set -euo pipefail
B=$1; T=$2
AAPT=${AAPT:-/usr/bin/aapt}
FW=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
x() { if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi; }
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/aar-test-classes" "$T/generated-sources/r"
res_args=(); pkgs=()
for kind in main test; do
  out="$T/classes"; [ "$kind" = test ] && out="$T/aar-test-classes"
  for f in "$T"/aars/$kind/*.aar; do
    [ -e "$f" ] || continue
    if [ "$kind" = test ] && [ -e "$T/aars/main/$(basename "$f")" ]; then continue; fi
    n=$(basename "$f" .aar); d="$T/aar/$kind/$n"; mkdir -p "$d"
    x "$f" "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && x "$j" "$out"; done
    if [ "$kind" = main ]; then
      pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
      if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        # aapt v1 knows neither aapt2's <id name=".."/> shorthand nor android:lStar (API 31; framework-res is API 29)
        find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
          -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
          -e '/<attr name="android:lStar"[[:space:]]*\/>/d' {} +
        res_args+=(-S "$d/res")
      fi
    fi
  done
done
rm -f "$T/classes/META-INF/MANIFEST.MF"
extra=$(IFS=:; echo "${pkgs[*]}")
"$AAPT" package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" --custom-package com.common.lib \
  -S "$B/src/main/res" "${res_args[@]}" ${extra:+--extra-packages "$extra"} \
  -I "$FW" -J "$T/generated-sources/r" -F "$T/resources.ap_"

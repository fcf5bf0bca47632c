#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs that maven-dependency-plugin copied to target/aar,
# puts their classes on the class path (target/classes, or target/test-classes for the test-only ones),
# then runs Debian's aapt: R.java for the app's and the AARs' R packages, and target/resources.ap_,
# the packed resources and assets that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$(realpath -m "${1:-target}")
mkdir -p "$T/aars" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
res=() pkgs=()
for a in "$T"/aar/*.aar; do
  n=$(basename "$a" .aar) d="$T/aars/$n"
  out="$T/classes"
  case "$n" in androidx.*) out="$T/test-classes" ;; esac
  if [ ! -f "$d/.done" ] || [ ! -f "$out/.aar.$n" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$out" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; fi
    done
    touch "$d/.done" "$out/.aar.$n"
  fi
  case "$n" in androidx.*) continue ;; esac
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
# Every R package that the code imports (Java and Kotlin), besides the manifest's own
for p in $(grep -rhoE '^import [a-z][a-zA-Z0-9_.]*\.R(;|$)' src/main/java | sed 's/import \(.*\)\.R;\{0,1\}$/\1/' | sort -u); do
  pkgs+=("$p")
done
stamp="$T/resources.ap_"
# Robolectric reads the packed resources through this file on the test class path
mkdir -p "$T/test-classes/com/android/tools"
echo "android_resource_apk=$stamp" > "$T/test-classes/com/android/tools/test_config.properties"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx com.quavivik.hjclass | paste -sd:)
if [ -f "$stamp" ] && [ "$extra" = "$(cat "$T/aapt.pkgs" 2>/dev/null)" ] &&
   [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml build/prepare.sh -newer "$stamp" 2>/dev/null | head -1)" ]; then
  exit 0
fi
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" "${assets[@]}" \
  --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$stamp"
echo "$extra" > "$T/aapt.pkgs"

#!/bin/bash
# Runs in generate-sources, after maven-dependency-plugin copied the AARs to
# <build>/aar-files/{main,test}.
#  1. explodes each AAR into <build>/aar/{main,test}/<name>/
#  2. unzips each AAR's classes.jar (and libs/*.jar) into <build>/classes (main AARs)
#     or <build>/test-classes (test-only AARs, e.g. androidx.test:monitor)
#  3. runs aapt over the app's res + every AAR's res (and assets): R.java for the app and
#     for each library package (--extra-packages), and the binary resource apk resources.ap_
# usage: android-prep.sh <basedir> <build directory>
set -euo pipefail
base=$1
out=$2
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
if ! command -v aapt >/dev/null 2>&1 || [ ! -f "$framework" ]; then
  echo "android-prep.sh: needs aapt and $framework (apt-get install -y aapt android-framework-res)" >&2
  exit 1
fi

unzip_to() {  # unzip_to <archive> <dir>; Debian's unzip if there, else the JDK's jar (slower)
  mkdir -p "$2"
  if command -v unzip >/dev/null 2>&1; then
    unzip -q -o "$1" -d "$2"
  else
    (cd "$2" && jar xf "$1")
  fi
}

for scope in main test; do
  classes="$out/classes"; [ "$scope" = test ] && classes="$out/test-classes"
  mkdir -p "$classes" "$out/aar/$scope"
  for f in "$out/aar-files/$scope"/*.aar; do
    [ -e "$f" ] || continue
    d="$out/aar/$scope/$(basename "$f" .aar)"
    rm -rf "$d"
    unzip_to "$f" "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -e "$j" ]; then unzip_to "$j" "$classes"; fi
    done
  done
done

res_args=(-S "$base/src/main/res")   # app's res first: the first -S wins on conflicts
asset_args=()
if [ -d "$base/src/main/assets" ]; then asset_args+=(-A "$base/src/main/assets"); fi
pkgs=()
for d in "$out"/aar/main/*/; do
  if [ -d "${d}res" ] && [ -n "$(ls -A "${d}res")" ]; then
    res_args+=(-S "${d}res")
  fi
  if [ -d "${d}assets" ] && [ -n "$(ls -A "${d}assets")" ]; then
    asset_args+=(-A "${d}assets")
  fi
  if [ -s "${d}R.txt" ]; then          # the library's code reads its own R class
    pkg=$(tr '\n' ' ' < "${d}AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p')
    case " ${pkgs[*]-} " in *" $pkg "*) ;; *) pkgs+=("$pkg") ;; esac
  fi
done

mkdir -p "$out/generated-sources/r"
extra=$(IFS=:; echo "${pkgs[*]}")
set -x
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  "${res_args[@]}" \
  ${asset_args[@]+"${asset_args[@]}"} \
  -I "$framework" \
  -J "$out/generated-sources/r" \
  --extra-packages "$extra" \
  -F "$out/resources.ap_"


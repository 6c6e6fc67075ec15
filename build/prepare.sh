#!/usr/bin/env bash
# Unpacks the AAR dependencies, puts their classes on the class path and compiles the app's resources with
# Debian's aapt (R classes plus the .ap_ that Robolectric reads). Called by the pom in generate-sources.
set -euo pipefail
base=$1; target=$2; classes=$3
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/aar-unpacked" "$classes" "$target/test-aar-classes" "$target/generated-sources/r" \
  "$target/test-classes/com/android/tools"
resdirs=()
for scope in compile test; do
  [ -d "$target/aar/$scope" ] || continue
  for aar in "$target/aar/$scope"/*.aar; do
    dir="$target/aar-unpacked/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    fi
    out="$classes"; [ "$scope" = test ] && out="$target/test-aar-classes"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
    done
    rm -rf "$out/META-INF"
    if [ "$scope" = compile ] && [ -d "$dir/res" ]; then resdirs+=(-S "$dir/res"); fi
  done
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -I "$framework" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${resdirs[@]}" "${assets[@]}" \
  --extra-packages android.support.v7.appcompat:android.support.v7.recyclerview:android.support.compat:android.support.coordinatorlayout:android.support.mediacompat:android.support.v7.gridlayout:com.makeramen.roundedimageview:com.dt.idobox \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
PROPS

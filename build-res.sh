#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes into target/classes, and
# compiles the app's resources with theirs: R.java for the app and each library package, and the
# resource APK that Robolectric loads (named in com/android/tools/test_config.properties).
set -euo pipefail
t=$PWD/target
mkdir -p "$t/generated-sources/r" "$t/classes/com/android/tools" "$t/aar-x"
res=(-S src/main/res); pkgs=()
for d in stubs/*/res; do [ -d "$d" ] && res+=(-S "$d"); done
for f in "$t"/aar/*.aar; do
  d="$t/aar-x/$(basename "$f" .aar)"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && (cd "$d" && jar xf "$f" && { [ ! -f classes.jar ] || (cd "$t/classes" && jar xf "$d/classes.jar"); })
    # aapt (v1) knows <item type="id"> but not the short <id> tag that newer AARs use
    [ ! -d "$d/res" ] || find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
  fi
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
rm -rf "$t/classes/META-INF"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.torleto.pt\n' \
  "$t/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > "$t/classes/com/android/tools/test_config.properties"

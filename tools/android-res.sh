#!/usr/bin/env bash
# Unzips the AndroidX AARs (copied to target/aar by maven-dependency-plugin), puts their classes
# on the class path and links their resources with the app's through Debian's aapt, which writes
# R for every package and the resource APK that Robolectric reads.
set -euo pipefail
top=$(pwd)
t="$top/target"
rm -rf "$t/aarx" "$t/gen"
mkdir -p "$t/aarx" "$t/gen" "$t/classes" "$t/test-classes/com/android/tools"
res=() pkgs=()
for kind in main test; do
  for a in "$t"/aar/$kind/*.aar; do
    n=$(basename "$a" .aar)
    d="$t/aarx/$n"
    unzip -qo "$a" -d "$d"
    out="$t/classes"; [ "$kind" = test ] && out="$t/test-classes"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out"
    [ "$kind" = test ] && continue
    if [ -d "$d/res" ]; then
      find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' {} +
      res+=(-S "$d/res")
    fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/gen" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$t/app-res.apk"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/app-res.apk
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=pellenex.lcsmobileapp
PROPS

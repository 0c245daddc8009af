#!/bin/bash
# Puts the classes of the AARs that Maven copied to target/aar on the class path, runs Debian's
# aapt to make R and the resource apk, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")"
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=(-S src/main/res)
pkgs=()
for aar in $T/aar/main/*.aar $T/aar/test/*.aar; do
  d=$T/aar/unpacked/$(basename "$aar" .aar)
  rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  case $aar in */test/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d $out
  done
  # RecyclerView's R ships with the app's sources; aapt makes none for it.
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ $out = $T/classes ] && [ "$pkg" != androidx.recyclerview ] && [ -s "$d/R.txt" ] || continue
  pkgs+=("$pkg")
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    # aapt1 does not know aapt2's <id name="x"/>.
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
    res+=(-S "$d/res")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J $T/generated-sources/r -F $T/resources.apk
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.calmera.app\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.apk" > $T/test-classes/com/android/tools/test_config.properties

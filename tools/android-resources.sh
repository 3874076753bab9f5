#!/bin/bash
# Maven knows no AARs: puts each one's classes on the class path (target/classes), runs Debian's aapt over the
# app's res and theirs into R classes and a resource APK, and tells Robolectric where the APK is.
set -e
T=$1; U=$T/aar-unpacked; R=$T/generated-sources/r; C=$T/test-config/com/android/tools
rm -rf "$U" "$R"; mkdir -p "$U" "$R" "$C" "$T/classes"
res=(); pkgs=()
for aar in "$T"/aars/*.aar; do
  d=$U/$(basename "$aar" .aar); unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"; done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    # Debian's aapt rejects <id name="x"/> in values: the same resource as an item.
    grep -rl '<id name=' "$d/res" | xargs -r sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g'
    res+=(-S "$d/res"); pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" -J "$R" -F "$T/resources.ap_"
cat > "$C/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.cylatra.docbao24h
PROPS

#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar-files, runs Debian's aapt over the app's resources and the
# AARs' resources, and writes R.java, the resource apk and Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# R packages that the code imports and that no R.java in the tree defines
CODE_R_PACKAGES="com.cmcm.onews.sdk com.dordetra.sdk com.cmcm.ad.stimulate com.cmcm.cn.loginsdk
com.telbenex.keyboard.commonutils com.cmcm.news.business com.cmcm.adsdk cm.com.gags.video.player"

mkdir -p "$T/aar" "$T/classes" "$T/test-aar-classes" "$T/generated-sources/r" "$T/generated-test-resources/com/android/tools"
res_dirs=(-S src/main/res)
packages=()
for aar in "$T"/aar-files/all/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
  fi
  if [ -f "$T/aar-files/main/$name.aar" ]; then
    out="$T/classes"
    [ -d "$dir/res" ] && res_dirs+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages+=("$pkg")
  else
    out="$T/test-aar-classes"
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out" -x 'META-INF/*'
  done
done
for p in $CODE_R_PACKAGES; do packages+=("$p"); done
extra=$(IFS=:; echo "${packages[*]}")

python3 tools/public-ids.py "$T/generated-res/values/public.xml" src/main/res
res_dirs=(-S "$T/generated-res" "${res_dirs[@]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_dirs[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" --extra-packages "$extra" -F "$T/resources.ap_"

base=$(pwd)
cat > "$T/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$base/$T/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.cmcm.news_cn
PROPS

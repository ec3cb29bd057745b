#!/usr/bin/env bash
# Build step between dependency resolution and compilation:
# - puts each AAR's classes.jar on the class path (unpacked into target/classes),
# - links the manifest and resources with aapt into target/app.ap_ and writes the R classes,
# - writes the Robolectric test config that points at them.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$T/classes"

res_args=()
rm -rf "$T/aar-res" && mkdir -p "$T/aar-res"
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aars/$name"
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && (cd "$T/classes" && unzip -qo "../aars/$name/classes.jar")
  # PermissionX's resources are its own dialogs' (on AppCompat, which is not here); the app does not
  # show them.
  if [ -d "$dir/res" ] && [ "$name" != permissionx ]; then
    cp -r "$dir/res" "$T/aar-res/$name"
    # aapt 1 rejects a format on an android: attr inside a declare-styleable, android:lStar, and a
    # bare <id> tag.
    find "$T/aar-res/$name" -name '*.xml' -path '*values*' -print0 | xargs -0 -r sed -i -E \
      -e '/<attr [^>]*name="android:[A-Za-z]+"/ s/ format="[^"]*"//' \
      -e '/android:lStar/d' \
      -e 's/<id name="([^"]+)"[ ]*\/>/<item type="id" name="\1"\/>/'
    res_args+=(-S "$T/aar-res/$name")
  fi
done

mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$FRAMEWORK" \
  --extra-packages com.poc.idiomx:androidx.constraintlayout.widget:androidx.recyclerview:androidx.customview.poolingcontainer:androidx.core:androidx.fragment:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.activity:androidx.savedstate \
  -J "$T/generated-sources/r" -F "$T/app.ap_"

mkdir -p "$T/test-config/com/android/tools"
cat > "$T/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(pwd)/$T/app.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.dorrofen.miaoshou
PROPS

#!/usr/bin/env bash
# Runs in Maven's generate-sources phase, after the AARs are copied to target/aar and
# target/test-aar: puts their classes into target/classes and target/test-classes, makes R for the
# app and every AAR with Debian's aapt, with the resource apk and the config Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
out=target/aar-unpacked
rm -rf "$out" target/generated-sources/r
mkdir -p "$out" target/classes target/test-classes/com/android/tools target/generated-sources/r

res=()
packages=()
for kind in aar test-aar; do
  classes=target/classes
  [ "$kind" = test-aar ] && classes=target/test-classes
  for aar in target/"$kind"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$out/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes"
    [ "$kind" = aar ] || continue
    if [ -d "$dir/res" ]; then
      # aapt1 wants <item type="id"> where newer AARs write <id>.
      find "$dir/res" -path '*values*' -name '*.xml' -exec \
        sed -i 's/<id name="\([^"]*\)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' {} +
      res+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  done
done

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r \
  --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)" \
  -F target/resources.ap_

cat > target/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/target/resources.ap_
android_custom_package=com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo
EOF

#!/usr/bin/env bash
# Android build step (Maven generate-sources): unpacks the AARs onto the class paths, rewrites
# recyclerview-swipe to AndroidX, runs Debian's aapt over the app's and the AARs' resources
# (R.java + resources.ap_), and writes Robolectric's test_config.properties.
set -euo pipefail
shopt -s inherit_errexit
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aars" "$T/android" "$T/generated-sources/aapt"
mkdir -p "$T/aars" "$T/android/assets" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/aapt"

main_aars=$(tr ':' '\n' < "$T/aars-main.txt")
test_aars=$(tr ':' '\n' < "$T/aars-test.txt")
res_args=()
packages=()
for aar in $test_aars; do
  name=$(basename "$aar" .aar)
  dir="$T/aars/$name"
  unzip -q -o "$aar" -d "$dir"
  if grep -qxF "$aar" <<< "$main_aars"; then dest="$T/classes"; else dest="$T/test-classes"; fi
  jar="$dir/classes.jar"
  if [[ $name == recyclerview-swipe-* ]]; then
    java -cp "$(ls "$T"/tools/*.jar | paste -sd:)" build/Jetify.java "$jar" "$dir/classes-androidx.jar"
    jar="$dir/classes-androidx.jar"
  fi
  [[ -f $jar ]] && unzip -q -o "$jar" -d "$dest"
  for lib in "$dir"/libs/*.jar; do [[ -f $lib ]] && unzip -q -o "$lib" -d "$dest"; done
  if [[ $dest == "$T/classes" && -d $dir/res ]]; then
    # aapt 1 rejects <id name="x"/> in library values: rewrite it as <item type="id" name="x"/>.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
    if [[ -s $dir/R.txt ]]; then
      packages+=("$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  fi
done

cp src/main/AndroidManifest.xml "$T/android/AndroidManifest.xml"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$T/android/AndroidManifest.xml" -S src/main/res "${res_args[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/aapt" --extra-packages "$extra" \
  -F "$T/android/resources.ap_"

root=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$root/$T/android/resources.ap_
android_merged_manifest=$root/$T/android/AndroidManifest.xml
android_merged_assets=$root/$T/android/assets
EOF

#!/usr/bin/env bash
# Unpacks the AARs that Maven copied ($1) into the build ($2): their classes into classes/, and
# their resources, with the app's, through Debian's aapt into resources.ap_ and R sources.
set -euo pipefail
aars=$1 out=$2 base=$(cd "$(dirname "$0")/.." && pwd)
rm -rf "$out/aar" "$out/generated-sources/r" && mkdir -p "$out/aar" "$out/classes" "$out/generated-sources/r"
res=(-S "$base/src/main/res") pkgs=()
for aar in "$aars"/*.aar; do
  dir=$out/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [[ -f $jar ]] && unzip -qo "$jar" -d "$out/classes"
  done
  [[ -d $dir/res ]] || continue
  # aapt 10 reads neither <id name=".."/> in values nor android:lStar (API 31)
  find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' -e '/<attr name="android:lStar"\/>/d' {} +
  res+=(-S "$dir/res")
  [[ -s $dir/R.txt ]] && pkgs+=("$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" --extra-packages "$extra" \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"
# the checked-in R.java is the app's own
rm "$out/generated-sources/r/net/renmerix/android/R.java"
find "$out/generated-sources/r" -name R.java -exec sed -i -E \
  's/^(\s*public static (final )?int )ColorStateListItem_lStar( ?= ?)([0-9]+);/&\n\1ColorStateListItem_android_lStar\3\4;/' {} +

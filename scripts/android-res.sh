#!/usr/bin/env bash
# Builds the Android side that Maven has no plugin for: unpacks the AAR and apklib dependencies
# (their classes into target/classes or target/test-classes), makes the bundled database, runs
# Debian's aapt once over the app's res, the stand-ins' res and every library's res, and points
# Robolectric at the result.
set -euo pipefail
base=$1
target=$base/target
framework=/usr/share/android-framework-res/framework-res.apk

unpack() {  # unpack <file> <dir>
  rm -rf "$2" && mkdir -p "$2" && unzip -qo "$1" -d "$2"
}

res=(-S "$base/src/main/res")
packages=()
for manifest in "$base"/stubs/*/AndroidManifest.xml; do
  [[ -d $(dirname "$manifest")/res ]] || continue
  res+=(-S "$(dirname "$manifest")/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest")")
done
for aar in "$target"/aars/*.aar; do
  dir=$target/aar/$(basename "$aar" .aar)
  unpack "$aar" "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [[ -f $jar ]] && unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*'
  done
  [[ -d $dir/res ]] && [[ -n $(ls -A "$dir/res") ]] && res+=(-S "$dir/res")
  if [[ -s $dir/R.txt ]]; then  # the library's classes read its own R
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
for apklib in "$target"/aars/*.apklib; do
  unpack "$apklib" "$target/apklib"
  res+=(-S "$target/apklib/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$target/apklib/AndroidManifest.xml" | head -1)")
done
for aar in "$target"/aars-test/*.aar; do
  [[ -f $aar ]] || continue
  dir=$target/aar-test/$(basename "$aar" .aar)
  unpack "$aar" "$dir"
  mkdir -p "$target/test-classes"
  unzip -qo "$dir/classes.jar" -d "$target/test-classes" -x 'META-INF/*'
done

# The bundled database is made from its SQL, next to the other assets.
rm -rf "$target/assets" && mkdir -p "$target/assets" "$target/generated-sources/r"
cp -r "$base/src/main/assets/." "$target/assets/"
sqlite3 "$target/assets/hac_db.sqlite" < "$base/src/main/sql/hac_db.sql"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  "${res[@]}" -A "$target/assets" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
PROPS

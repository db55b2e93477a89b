#!/usr/bin/env bash
# Android part of the Maven build (run by exec-maven-plugin in generate-sources):
# unpacks the AARs that maven-dependency-plugin copied to target/aar/, merges their classes into
# target/classes (test-only AARs into target/aar-test-classes, which surefire adds), runs aapt over
# the app's and the AARs' resources (R into target/generated-sources/r, binary resources into
# target/baoleizhiye.apk), and writes the config that tells Robolectric where the manifest and
# resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/aar-test-classes $T/aar/x $T/generated-sources/r

res=(-S src/main/res)
pkgs=com.lorvaria.app
unpack() { # aar, destination of its classes
  local name dir
  name=$(basename "$1" .aar); dir=$T/aar/x/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -x 'META-INF/*' -d "$2" || [ $? = 11 ]; fi
    done
  fi
  if [ "$2" = $T/classes ]; then
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    local p
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$p" ] && pkgs="$pkgs:$p"
  fi
  return 0
}
for aar in $T/aar/main/*.aar; do unpack "$aar" $T/classes; done
for aar in $T/aar/test/*.aar; do
  [ -f "$T/aar/main/$(basename "$aar")" ] || unpack "$aar" $T/aar-test-classes
done

aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I $FRAMEWORK \
  "${res[@]}" -J $T/generated-sources/r -F $T/baoleizhiye.apk --extra-packages "$pkgs"

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/baoleizhiye.apk
android_custom_package=cn.lorvaria.baoleizhiye
PROPS

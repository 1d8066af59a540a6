#!/bin/sh
# Unpacks the AARs that Maven copied into target/aar-main and target/aar-test, puts their classes
# on the class paths, runs Debian's aapt over the app's resources and theirs (R for every package,
# the resources apk) and writes the config Robolectric reads from the test class path.
set -e
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/generated-sources/r $T/android $T/classes $T/test-classes/com/android/tools
RES=""
PKGS=""
for kind in main test; do
  out=$T/classes
  [ $kind = test ] && out=$T/test-classes
  for f in $T/aar-$kind/*.aar; do
    [ -e "$f" ] || continue
    d=$T/aar/$(basename "$f" .aar)
    unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d $out
    done
    rm -rf $out/META-INF
    if [ $kind = main ]; then
      [ -d "$d/res" ] && RES="$RES -S $d/res"
      pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
      PKGS="$PKGS${PKGS:+:}$pkg"
    fi
  done
done
# a stale copy makes aapt see the same resources twice: copy-dependencies fills these anew
rm -rf $T/aar-main $T/aar-test
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK \
  -J $T/generated-sources/r -F $T/android/resources.ap_ -A src/main/assets -S src/main/res $RES \
  --extra-packages "$PKGS"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/android/resources.ap_
android_custom_package=com.nortenex.floating.window
PROPS

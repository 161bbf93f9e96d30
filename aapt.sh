#!/bin/bash
# $1 = build folder, $2 = ':'-separated AAR files. Unpacks their classes.jar into the classes folder,
# links all res/ with aapt, writes R.java for the app and every library package, and Robolectric's
# test_config.properties.
set -e
T=$1; rm -rf $T/aar $T/gen; mkdir -p $T/aar $T/gen $T/classes $T/test-classes/com/android/tools
S=; P=; n=0
for a in $(tr : '\n' <<<"$2" | sort); do
  d=$T/aar/$((n++)); unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes
  [ -d $d/res ] && S="$S -S $d/res"
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
aapt package -f -m --auto-add-overlay --extra-packages ${P#:} -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/gen -F $T/app.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=xyz.valvovio.mix\n' \
  $PWD/src/main/AndroidManifest.xml $T/app.ap_ > $T/test-classes/com/android/tools/test_config.properties
